/*
 * Stand-in for CommonsWare's cwac library, which no registry serves: only what the app names.
 */
package com.commonsware.cwac.cache;

/**
 * The type of PictureAdapter's image cache field. The app loads its images through Universal
 * Image Loader and never fills this field, so the type has no members.
 */
public class SimpleWebImageCache<B, M> {
}
