package com.arcsoft.closeli;

/**
 * refresh is read later by the nested gateway task.
 */
class MainPhonePage$38 implements Runnable {
    final MainPhonePage page;
    final boolean refresh;

    MainPhonePage$38(MainPhonePage page, boolean refresh) {
        this.page = page;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        new MainPhonePage$38$1(this).execute(new Void[0]);
    }
}
