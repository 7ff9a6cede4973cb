/*
 * Supplies a two-page tab pager: page 0 is a new Harry_System_List titled SYSTEM, and page 1 is a
 * new Harry_External_List titled EXTERNAL.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_External_List;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_System_List;

public class Harry_ViewPagerAdapter extends FragmentPagerAdapter {

    Harry_System_List tab1;
    Harry_External_List tab2;

    public Harry_ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
         // Each call creates a fresh fragment and stores it in tab1 or tab2, so those fields hold
         // the last one made. Positions other than 0 and 1 return null.
         if(position == 0){
             tab1 = new Harry_System_List();
             return tab1;
         }
         else if (position == 1){
             tab2 = new Harry_External_List();
             return tab2;
         }
         return null;

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            return "SYSTEM";
        }
        else if(position == 1){
            return "EXTERNAL";
        }
        return null;
    }
}
