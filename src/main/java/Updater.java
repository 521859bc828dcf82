public final class Updater {
    private static int width;
    private static int height;

    // A new canvas size (a rotation) reaches the engine here.
    public static void update() {
        int w = GameEngine._canvas.getWidth();
        int h = GameEngine._canvas.getHeight();
        if (w != width || h != height) {
            width = w;
            height = h;
            GameEngine.resize(w, h);
        }
    }

    // While rotated the game stands still: keys pressed meanwhile are dropped.
    public static void updateRotated() {
        KeyHandler.reset();
        update();
    }
}
