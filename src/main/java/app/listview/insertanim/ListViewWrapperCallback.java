package app.listview.insertanim;

/**
 * Receives a ListViewWrapper once one is available.
 */
public interface ListViewWrapperCallback {

    /**
     * Callback providing the ListView wrapper.
     */
    void onWrapperReady(ListViewWrapper listViewWrapper);
}
