package com;

/**
 * A layer on the picture that can show or hide its edit frame.
 */
public interface EditableItem {
    void setInEdit(boolean inEdit);
}
