package com.jalrolix.vtracking.map;

import com.jalrolix.maps.layers.MapLayer;

/**
 * Lop ve cac doi tuong loading
 * 
 */
public class LoadingLayer extends MapLayer<LoadingObject> {

}
