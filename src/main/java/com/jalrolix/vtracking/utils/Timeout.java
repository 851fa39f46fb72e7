package com.jalrolix.vtracking.utils;

/** The event a TimeoutListener receives. */
public class Timeout {
}
