/*
 * Holds a shared, mutable table of seven ascending levels from 0 to 52.
 */
package com.zalveren.agora;

public class AudioLevels {

    public static int[] levels = new int[]{0, 10, 20, 30, 40, 50, 52};

}
