// Stand-in for the store's billing service: no store is reached and every purchase answers "not purchased".
package billing;

public final class BillingStandIn {
    private static boolean paid;

    private BillingStandIn() {
    }

    /** Asks to buy productId; true only when it is paid, which no one but a test can make so. */
    public static boolean purchase(String productId) {
        return paid;
    }

    /** For tests only: sets the answer that purchase gives. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }
}
