package com.arcsoft.closeli.discovery;

class AddCameraActivity$7$1 implements Runnable {
    final String tag;
    final AddCameraActivity$7 listener;

    AddCameraActivity$7$1(AddCameraActivity$7 listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
	public void run() {
        this.listener.activity.pageNavigator.goToStep(this.tag);
    }
}
