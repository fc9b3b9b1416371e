/*
 * Declares a type with no fields or methods, so its instances carry no state.
 */
package com.elvoro.qcamlink.playback;

public class PlaybackSelInfo {
}
