/*
 * Feeds the onboarding pager, creating one PermissionSliderFragment for each entry in the
 * positions list.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.onboarding.PermissionSliderFragment;

import java.util.List;

public class SliderPagerAdapter extends FragmentStatePagerAdapter
{
    private List<Integer> positions;

    public SliderPagerAdapter(FragmentManager fm, int behavior, List<Integer> positions)
    {
        super(fm, behavior);
        this.positions = positions;
    }

    @Override
    public int getCount()
    {
        return positions.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // The entry, not the page index, becomes the slide position: with positions 0, 3 and 6,
        // page 1 shows slide 3, and the list size is passed as the quantity.
        return PermissionSliderFragment.newInstance(positions.get(position), getCount());
    }
}
