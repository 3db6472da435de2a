// Part of the CircleProgressView stand-in: what the view shows as its text.
package at.grabner.circleprogress;

public enum TextMode {
    TEXT, PERCENT, VALUE
}
