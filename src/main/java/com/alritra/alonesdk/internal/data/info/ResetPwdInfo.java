/*
 * Serializable type with no fields; its instances carry no data.
 */
package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

public class ResetPwdInfo implements Serializable {
}
