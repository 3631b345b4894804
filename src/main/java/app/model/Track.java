/*
 * Mutable holder for a track's title, artist, time, type and enabled flag; copy produces a
 * separate instance with the same field values.
 */
package app.model;

public final class Track { private String artist; private long time; private int type; private boolean enabled; private String title;

public final Track copy()
{ Track t = new Track(); t.enabled = enabled; t.type = type; t.time = time; t.title = title; t.artist = artist; return t; }

public final long getTime()
{ return this.time;
}

public final String getTitle()
{ return this.title;
}

public final String getArtist()
{ return this.artist;
}

public final int getType()
{ return this.type;
}

public final boolean isEnabled()
{ return this.enabled;
}

public final void setTime(long time) { this.time = time; }

public final void setTitle(String title) { this.title = title; }

public final void setArtist(String artist) { this.artist = artist; }

public final void setEnabled(boolean enabled) { this.enabled = enabled; }

public final void setType(int type) { this.type = type; }
}
