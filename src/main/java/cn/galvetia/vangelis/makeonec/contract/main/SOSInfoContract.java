package cn.galvetia.vangelis.makeonec.contract.main;

import cn.galvetia.vangelis.makeonec.base.BaseView;

/**
 * Defines view callbacks for emergency info: an emergency flag, a map centre as two doubles, a
 * next time as an hour and a minute, and an update result as title and time strings.
 */
public interface SOSInfoContract {

    interface View extends BaseView {
        void setEmergencyStatus(boolean emergency);

        void setMapCenter(double latitude, double longitude);

        void nextTime(int hour, int minute);

        void setUpDataSuccess(String title, String time);
    }

    interface Presenter {

    }

    interface Model {

    }
}
