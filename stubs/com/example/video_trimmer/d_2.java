// Stand-in for an event type of the video_trimmer plugin (obfuscated d_2): what its listeners are sent.
package com.example.video_trimmer;

/** An event of the trimmer; its callers only check the type. */
public final class d_2 {
}
