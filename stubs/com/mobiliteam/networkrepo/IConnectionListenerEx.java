// Stand-in for the mobiliteam networking SDK (no public artifact): a callback that names the type
// the body is parsed into (T is that type).
package com.mobiliteam.networkrepo;

import java.lang.reflect.Type;

public interface IConnectionListenerEx<T> extends IConnectionListener {
    Type withType();
}
