/*
 * An empty class with no members or behaviour.
 */
package com.elvoro.qcamlink.updatemanager;

public class UpdateEventReciver {
}
