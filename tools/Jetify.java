// Rewrites support-library AARs (album, durban, material-calendarview) to AndroidX with jetifier-processor.
// usage: java -cp <jetifier-processor class path> tools/Jetify.java <in.aar> <out.aar> [<in.aar> <out.aar> ...]
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // Arguments are read as in/out pairs, and the i + 1 bound skips a trailing unpaired
        // argument: three arguments give one mapping, from args[0] to args[1], and no arguments
        // leave the set empty.
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // the fallback flag lets calendarview's own class in a support package through
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, true, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // The transform runs once, after every pair has been collected, so all the AARs go through
        // the same processor and the same default configuration.
        processor.transform2(files, true, false);
    }
}
