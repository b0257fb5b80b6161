/*
 * Describes one animation entry by type, name and frame, where the frame gives x and y as Points,
 * each with a base reference and a float value. There are no setters or constructors, so values
 * only arrive through reflection, such as a JSON parser.
 */
package com.zalveren.call.entity;

public class AnimationConfig {

    private int type;
    private String name;
    private FrameBean frame;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public FrameBean getFrame() {
        return frame;
    }

    public static class FrameBean {

        private Point x;
        private Point y;

        public Point getX() {
            return x;
        }

        public Point getY() {
            return y;
        }

        /**
         * basicFrom is an int and value is a float; how they combine is left to the caller.
         */
        public static class Point {
            private int basicFrom;
            private float value;

            public int getBasicFrom() {
                return basicFrom;
            }

            public float getValue() {
                return value;
            }
        }
    }
}
