/*
 * Supplies tab bodies for a TabHost: each tab gets a new empty View built with the context given
 * at construction.
 */
package com.rennenia.smiesznezagadki.elements;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

public class TabContent implements TabHost.TabContentFactory{
    private Context context;

    public TabContent(Context context) {
        Log.d("LOL", "Tab content");

        this.context = context;    
    }

    public View createTabContent(String tag) {
        return new View(context);
    }

}
