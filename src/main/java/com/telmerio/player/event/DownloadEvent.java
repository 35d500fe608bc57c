/*
 * Event pairing a book detail bean with a chapter position, both public fields set by the
 * constructor.
 */
package com.telmerio.player.event;

import com.telmerio.player.bean.Bean_Detail;

public class DownloadEvent {
    public Bean_Detail book;
    public int chapterPosition;

    public DownloadEvent(Bean_Detail book, int position) {
        this.book = book;
        chapterPosition = position;
    }
}
