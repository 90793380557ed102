// Replacement for xUtils 2 (not served): kind of resource an @ResInject field receives.
package com.lidroid.xutils.view;

public enum ResType {
    Drawable
}
