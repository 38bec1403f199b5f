package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * Answer of consumeOnly; handed on as JSON.
 */
public class ConsumeInfo implements Serializable {
}
