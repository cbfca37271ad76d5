package lorlador.mobile.dani.enums;

/**
 * A user's relation in the family; stored by its name.
 */
public enum EnumFamily {
    PARENT
}
