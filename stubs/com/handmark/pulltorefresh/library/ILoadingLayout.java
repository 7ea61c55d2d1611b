// Stand-in for handmark pull-to-refresh's ILoadingLayout: the labels of the loading layouts.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setReleaseLabel(CharSequence label);
}
