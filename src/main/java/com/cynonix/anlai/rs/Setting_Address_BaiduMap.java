/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;

public class Setting_Address_BaiduMap extends Activity  {
}
