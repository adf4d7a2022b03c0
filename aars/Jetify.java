/*
 * Each path given on the command line is rewritten in place. ASM parses the class bytes, and
 * ClassRemapper sends every internal type name it meets through the remapper below. A ClassWriter
 * then serialises the renamed class over the same file. Paths are handled one by one, so an
 * unreadable or malformed file stops the run with the earlier files already rewritten.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Points the support-library names in the given class files at their AndroidX classes, as Android's Jetifier does
 * (SmartRefreshLayout 2's AAR is built against the support library). Usage: java Jetify.java FILE...
 */
public class Jetify {
    /**
     * Rows are prefixes tried top to bottom, and the first match wins. For example,
     * "android/support/v4/view/ViewPager$OnPageChangeListener" hits the ViewPager row and becomes
     * "androidx/viewpager/widget/ViewPager$OnPageChangeListener". Below the
     * "android/support/v4/view/" row it would land in androidx/core/view/ instead. The
     * CoordinatorLayout row sits above the design-widget prefix for the same reason.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/", "com/google/android/material/appbar/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        // Only the matched prefix is swapped; the rest of the name, including
                        // nested-class suffixes, is kept.
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // Names matching no row, such as java/lang/Object, pass through unchanged.
                return name;
            }
        };
        for (String arg : args) {
            Path file = Path.of(arg);
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            // Flags 0 computes neither frames nor max stack; renaming types leaves both as read.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
