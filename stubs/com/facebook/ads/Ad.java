// Stand-in for the Facebook Audience Network SDK's Ad: the type the listeners receive.
package com.facebook.ads;

public interface Ad {
}
