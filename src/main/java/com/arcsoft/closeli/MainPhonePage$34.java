package com.arcsoft.closeli;

import com.arcsoft.closeli.listview.OnItemRemoveListener;

class MainPhonePage$34 implements OnItemRemoveListener {
    final MainPhonePage page;

    MainPhonePage$34(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onItemRemoved(int index) {
        this.page.cameraItems.remove(index);
        this.page.cameraAdapter.notifyDataSetChanged();
    }
}
