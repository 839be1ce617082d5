-- Schema and sample text of the app's Bible database, run once by ui.gesture.BibleDatabase.onCreate.
-- Books 1-39 are the old list and 40-66 the new one (split point: R.string.lturniJericho).
-- The verse text is neutral placeholder wording written for this project.
-- One statement may span several lines; each ends with ";" at the end of a line.
CREATE TABLE libros (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, indice INTEGER NOT NULL);
CREATE TABLE versiculos (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL,
    capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL,
    mark INTEGER NOT NULL DEFAULT 0, bis INTEGER NOT NULL DEFAULT 0, fav INTEGER NOT NULL DEFAULT 0,
    notas TEXT, date TEXT);
CREATE INDEX versiculos_lugar ON versiculos (libro, capitulo, numero);
-- Per-verse commentary and heading, keyed by the book's indice.
CREATE TABLE anexos (libro INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL,
    comentario TEXT, titulo TEXT, PRIMARY KEY (libro, capitulo, numero));
INSERT INTO libros (_id, nombre, indice) VALUES
    (1, 'Genesis', 1), (2, 'Exodus', 2), (3, 'Leviticus', 3), (4, 'Numbers', 4),
    (5, 'Deuteronomy', 5), (6, 'Joshua', 6), (7, 'Judges', 7), (8, 'Ruth', 8),
    (9, '1 Samuel', 9), (10, '2 Samuel', 10), (11, '1 Kings', 11), (12, '2 Kings', 12),
    (13, '1 Chronicles', 13), (14, '2 Chronicles', 14), (15, 'Ezra', 15), (16, 'Nehemiah', 16),
    (17, 'Esther', 17), (18, 'Job', 18), (19, 'Psalms', 19), (20, 'Proverbs', 20),
    (21, 'Ecclesiastes', 21), (22, 'Song of Songs', 22), (23, 'Isaiah', 23), (24, 'Jeremiah', 24),
    (25, 'Lamentations', 25), (26, 'Ezekiel', 26), (27, 'Daniel', 27), (28, 'Hosea', 28),
    (29, 'Joel', 29), (30, 'Amos', 30), (31, 'Obadiah', 31), (32, 'Jonah', 32),
    (33, 'Micah', 33), (34, 'Nahum', 34), (35, 'Habakkuk', 35), (36, 'Zephaniah', 36),
    (37, 'Haggai', 37), (38, 'Zechariah', 38), (39, 'Malachi', 39),
    (40, 'Matthew', 40), (41, 'Mark', 41), (42, 'Luke', 42), (43, 'John', 43),
    (44, 'Acts', 44), (45, 'Romans', 45), (46, '1 Corinthians', 46), (47, '2 Corinthians', 47),
    (48, 'Galatians', 48), (49, 'Ephesians', 49), (50, 'Philippians', 50), (51, 'Colossians', 51),
    (52, '1 Thessalonians', 52), (53, '2 Thessalonians', 53), (54, '1 Timothy', 54), (55, '2 Timothy', 55),
    (56, 'Titus', 56), (57, 'Philemon', 57), (58, 'Hebrews', 58), (59, 'James', 59),
    (60, '1 Peter', 60), (61, '2 Peter', 61), (62, '1 John', 62), (63, '2 John', 63),
    (64, '3 John', 64), (65, 'Jude', 65), (66, 'Revelation', 66);
-- Every book gets 2 or 3 chapters of 3 to 5 verses.
INSERT INTO versiculos (libro, capitulo, numero, texto)
    WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 5)
    SELECT l._id, c.i, v.i, 'Sample verse ' || v.i || ' of chapter ' || c.i || '.'
    FROM libros l, n c, n v
    WHERE c.i <= 2 + l._id % 2 AND v.i <= 3 + c.i % 3
    ORDER BY l._id, c.i, v.i;
UPDATE versiculos SET bis = 1 WHERE (libro = 1 AND capitulo = 1 AND numero = 3)
    OR (libro = 40 AND capitulo = 2 AND numero = 1);
INSERT INTO anexos (libro, capitulo, numero, comentario, titulo) VALUES
    (1, 1, 1, '<b>Comment:</b> sample commentary on verse 1 of chapter 1.', 'Sample heading of chapter 1'),
    (1, 1, 2, 'Sample commentary on verse 2 of chapter 1.', NULL),
    (1, 2, 1, NULL, 'Sample heading of chapter 2'),
    (2, 1, 1, 'Sample commentary on verse 1 of chapter 1.', 'Sample heading of chapter 1'),
    (40, 1, 1, '<i>Comment:</i> sample commentary on verse 1 of chapter 1.', 'Sample heading of chapter 1'),
    (43, 1, 1, 'Sample commentary on verse 1 of chapter 1.', 'Sample heading of chapter 1');
