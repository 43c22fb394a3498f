package com.taldevan.android.artfriend.entity;

/**
 * A block note size (BlockNoteSizes table).
 */
public class BlockNoteSize {
    /**
     * There is no constructor; until filled, the ints are 0 and the strings are null.
     */
    public int BlockNoteSizeID;
    public int SizeID;
    public String SizeName;
}
