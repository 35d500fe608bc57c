/*
 * Event bundling a force flag, a list of content strings and a url, all set by the constructor.
 */
package com.telmerio.player.event;

import java.util.List;

public class UpdateAppEvent {
    public boolean force = false;
    public List<String> content;
    public String url;

    public UpdateAppEvent(boolean _force,List<String> _content, String _url) {
        force = _force;
        content = _content;
        url = _url;
    }
}
