import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/** Rewrites pre-AndroidX AARs in place: android.support names become AndroidX ones (Jetifier's own map). */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (String name : args) {
            File aar = new File(name), out = new File(name + ".jetified");
            // an AAR with nothing left to rewrite is not written again
            jetifier.transform2(Set.of(new FileMapping(aar, out)), false, false);
            if (out.exists()) Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
