package pe;

/** The shape drawn by the shapes sheet; it starts with Default. */
public abstract class ShapeType {

    public static final class Default extends ShapeType {
        public static final Default INSTANCE = new Default();

        private Default() {
        }
    }
}
