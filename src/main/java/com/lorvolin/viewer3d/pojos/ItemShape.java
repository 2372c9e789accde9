/*
 * Holds two int values, resource and title, fixed at construction; note the constructor takes
 * resource first.
 */
package com.lorvolin.viewer3d.pojos;

public class ItemShape {

    private final int title;
    private final int resource;

    public ItemShape(int resource, int title) {
        this.title = title;
        this.resource = resource;
    }

    public int getResource() {
        return resource;
    }

    public int getTitle() {
        return title;
    }
}
