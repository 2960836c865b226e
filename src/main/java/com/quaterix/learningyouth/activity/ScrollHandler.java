package com.quaterix.learningyouth.activity;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final MainActivity mainActivity;
    ScrollHandler(MainActivity maMainActivity)
    {
        super();
        mainActivity = maMainActivity;
    }

    public void handleMessage(Message message)
    {
        MainActivity.access$100(mainActivity).setCurrentItem(MainActivity.access$300(mainActivity));
    }

}
