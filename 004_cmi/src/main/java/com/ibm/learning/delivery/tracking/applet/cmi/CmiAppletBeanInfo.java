package com.ibm.learning.delivery.tracking.applet.cmi;

import java.beans.SimpleBeanInfo;

/**
 * <p>Bean information for the CMI applet.</p>
 */
public final class CmiAppletBeanInfo extends SimpleBeanInfo {
}
