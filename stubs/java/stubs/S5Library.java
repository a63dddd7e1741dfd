package stubs;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.MusicGenre;
import org.fourthline.cling.support.model.item.MusicTrack;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the S5's music library (part of the S5 stand-in): a content tree built from a
 * track list (stubs/data/s5-tracks.tsv, or the file named by -Dstubs.s5.tracks), with MiniDLNA's
 * ids: 0 → 1 Music (1$7 Album, 1$6 Artist, 1$5 Genre) and 64 Browse Folders. Albums hold their
 * tracks; artists hold their albums; genres hold their albums; folders follow the tracks' paths.
 */
final class S5Library {

    /** A track of the library or an entry of an uploaded playlist. */
    static final class Entry {
        final String title;
        final String artist;
        final String url;
        final int seconds;

        Entry(String title, String artist, String url, int seconds) {
            this.title = title;
            this.artist = artist;
            this.url = url;
            this.seconds = seconds;
        }
    }

    private static final class Track {
        String[] path;
        String title;
        String artist;
        String album;
        String genre;
        String date;
        int number;
        int seconds;
        int[] format;
        String url;
        int albumNumber;
    }

    /** A node of the content tree: its id, title, UPnP class and children. */
    static final class Node {
        final String id;
        final String parentId;
        final String title;
        final String upnpClass;
        final Track track;
        final List<Node> children = new ArrayList<>();

        Node(String id, String parentId, String title, String upnpClass, Track track) {
            this.id = id;
            this.parentId = parentId;
            this.title = title;
            this.upnpClass = upnpClass;
            this.track = track;
        }
    }

    private static final String FOLDER = "object.container.storageFolder";
    private static final String ALBUM = "object.container.album.musicAlbum";
    private static final String ARTIST = "object.container.person.musicArtist";
    private static final String GENRE = "object.container.genre.musicGenre";
    private static final String TRACK = "object.item.audioItem.musicTrack";
    /** A 1x1 PNG, the cover of every album. */
    private static final String COVER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOIzq4CAAJlAUGVD7KIAAAAAElFTkSuQmCC";

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final List<Track> tracks = new ArrayList<>();

    S5Library(String file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("S5 library not readable: " + file, e);
        }
        List<String> albums = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\t");
            Track t = new Track();
            t.path = f[0].split("/");
            t.title = f[1];
            t.artist = f[2];
            t.album = f[3];
            t.genre = f[4];
            t.date = f[5];
            t.number = Integer.parseInt(f[6]);
            t.seconds = Integer.parseInt(f[7]);
            t.format = new int[]{Integer.parseInt(f[8]), Integer.parseInt(f[9]), Integer.parseInt(f[10])};
            String name = t.path[t.path.length - 1];
            t.url = S5Device.BASE_URL + "/MediaItems/" + tracks.size() + name.substring(name.lastIndexOf('.'));
            if (!albums.contains(t.album)) {
                albums.add(t.album);
            }
            t.albumNumber = albums.indexOf(t.album);
            tracks.add(t);
        }
        build();
    }

    private void build() {
        Node root = add(null, "0", "root", "object.container");
        Node music = add(root, "1", "Music", "object.container");
        Node folders = add(root, "64", "Browse Folders", "object.container");
        Node albums = add(music, "1$7", "Album", "object.container");
        Node artists = add(music, "1$6", "Artist", "object.container");
        Node genres = add(music, "1$5", "Genre", "object.container");
        for (Track t : tracks) {
            Node album = child(albums, t.album, ALBUM, t);
            add(album, album.id + "$" + album.children.size(), t.title, TRACK, t);
            Node artist = child(artists, t.artist, ARTIST, t);
            Node artistAlbum = child(artist, t.album, ALBUM, t);
            add(artistAlbum, artistAlbum.id + "$" + artistAlbum.children.size(), t.title, TRACK, t);
            Node genre = child(genres, t.genre, GENRE, t);
            Node genreAlbum = child(genre, t.album, ALBUM, t);
            add(genreAlbum, genreAlbum.id + "$" + genreAlbum.children.size(), t.title, TRACK, t);
            Node folder = folders;
            for (int i = 0; i < t.path.length - 1; i++) {
                folder = child(folder, t.path[i], FOLDER, null);
            }
            add(folder, folder.id + "$" + folder.children.size(), t.title, TRACK, t);
        }
    }

    private Node add(Node parent, String id, String title, String upnpClass, Track track) {
        Node node = new Node(id, parent == null ? "-1" : parent.id, title, upnpClass, track);
        if (parent != null) {
            parent.children.add(node);
        }
        nodes.put(id, node);
        return node;
    }

    private Node add(Node parent, String id, String title, String upnpClass) {
        return add(parent, id, title, upnpClass, null);
    }

    /** The child container of that title and class, made on first use; track gives its details. */
    private Node child(Node parent, String title, String upnpClass, Track track) {
        for (Node node : parent.children) {
            if (node.title.equals(title) && node.upnpClass.equals(upnpClass)) {
                return node;
            }
        }
        return add(parent, parent.id + "$" + parent.children.size(), title, upnpClass, track);
    }

    Node find(String id) {
        return nodes.get(id);
    }

    /** The descendants of node whose class starts with upnpClass. */
    void collect(Node node, String upnpClass, List<Node> into) {
        for (Node child : node.children) {
            if (child.upnpClass.startsWith(upnpClass)) {
                into.add(child);
            }
            collect(child, upnpClass, into);
        }
    }

    DIDLContent didl(List<Node> page) {
        DIDLContent didl = new DIDLContent();
        for (Node node : page) {
            Track t = node.track;
            Integer count = node.children.size();
            if (TRACK.equals(node.upnpClass)) {
                MusicTrack track = new MusicTrack(node.id, node.parentId, t.title, t.artist);
                track.addProperty(new DIDLObject.Property.UPNP.ARTIST(new PersonWithRole(t.artist)));
                track.addProperty(new DIDLObject.Property.UPNP.ALBUM(t.album));
                track.addProperty(new DIDLObject.Property.UPNP.GENRE(t.genre));
                track.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(cover(t)));
                // Every track's resource is declared as audio/flac whatever its file's extension,
                // although the URL keeps that extension, while MiniDLNA reports each file's own
                // MIME type in its protocolInfo.
                track.addResource(new Res("http-get:*:audio/flac:*", S5Device.time(t.seconds) + ".000", t.url));
                didl.addItem(track);
            } else if (ALBUM.equals(node.upnpClass)) {
                MusicAlbum album = new MusicAlbum(node.id, node.parentId, node.title, t.artist, count);
                album.addProperty(new DIDLObject.Property.UPNP.ARTIST(new PersonWithRole(t.artist)));
                album.addProperty(new DIDLObject.Property.UPNP.GENRE(t.genre));
                album.addProperty(new DIDLObject.Property.DC.DATE(t.date));
                album.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(cover(t)));
                didl.addContainer(album);
            } else if (ARTIST.equals(node.upnpClass)) {
                MusicArtist artist = new MusicArtist(node.id, node.parentId, node.title, node.title, count);
                artist.addProperty(new DIDLObject.Property.UPNP.GENRE(t.genre));
                artist.addProperty(new DIDLObject.Property.UPNP.ARTIST_DISCO_URI(cover(t)));
                didl.addContainer(artist);
            } else if (GENRE.equals(node.upnpClass)) {
                didl.addContainer(new MusicGenre(node.id, node.parentId, node.title, "", count));
            } else {
                didl.addContainer(new Container(node.id, node.parentId, node.title, "", count));
            }
        }
        return didl;
    }

    private static URI cover(Track t) {
        return URI.create(S5Device.BASE_URL + "/AlbumArt/" + t.albumNumber + ".png");
    }

    /**
     * The path is ignored, so every album gets the same 1x1 PNG, whereas MiniDLNA serves each
     * album's own cover art.
     */
    static byte[] coverPng(String path) {
        return Base64.getDecoder().decode(COVER_PNG);
    }

    /** sampleRate, bits and channels of the library track at url; CD quality for others. */
    int[] format(String url) {
        for (Track t : tracks) {
            if (url.split("\\?")[0].equals(t.url)) {
                return t.format;
            }
        }
        return new int[]{44100, 16, 2};
    }

    int trackCount() {
        return tracks.size();
    }

    /** "#EXTM3U", then "#EXTINF:secs,artist - title" and the URL for each entry; null if not an m3u8. */
    static List<Entry> parseM3u8(String text) {
        if (!text.startsWith("#EXTM3U")) {
            return null;
        }
        List<Entry> entries = new ArrayList<>();
        String info = null;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                info = line.substring("#EXTINF:".length());
            } else if (!line.trim().isEmpty() && !line.startsWith("#") && info != null) {
                int comma = info.indexOf(',');
                String secs = comma < 0 ? info : info.substring(0, comma);
                String name = comma < 0 ? "" : info.substring(comma + 1);
                int dash = name.indexOf(" - ");
                int seconds;
                try {
                    seconds = Integer.parseInt(secs.trim());
                } catch (NumberFormatException e) {
                    seconds = 0;
                }
                entries.add(new Entry(dash < 0 ? name : name.substring(dash + 3), dash < 0 ? "" : name.substring(0, dash),
                        line.trim(), seconds));
                info = null;
            }
        }
        return entries;
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
