/*
 * Stand-in for CommonsWare's cwac library, which no registry serves: only what the app names.
 */
package com.commonsware.cwac.thumbnail;

/** A type argument of PictureAdapter's unused image cache field. */
public class ThumbnailMessage {
}
