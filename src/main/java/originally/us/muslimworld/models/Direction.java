package originally.us.muslimworld.models;

/**
 * The reference an angle is measured from.
 */
public enum Direction {
    NORTH
}
