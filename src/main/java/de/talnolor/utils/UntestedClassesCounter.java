/*
 * Tracks which fragment-like classes in the app have not yet been exercised during a test run.
 * prepareUsedClasses fills a set from a class listing resource and records the starting total.
 * removeTestedClass drops classes as they are seen, and createSummary writes the remaining names
 * and the total to a private file. prepareUsedClasses must run first: until it does, untestedCount
 * is 0 and createSummary writes nothing. The shared instance comes from getInstance.
 */
package de.talnolor.utils;

import android.content.Context;

import app.core.CalendarTime;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class UntestedClassesCounter {

    public static UntestedClassesCounter instance;
    /**
     * Holds canonical class names; untestedCount keeps the size at preparation time, so the
     * summary can report remaining out of total.
     */
    public HashSet untestedClassNames = new HashSet();
    public int untestedCount;

    public static UntestedClassesCounter getInstance() {
        if (instance == null) {
            instance = new UntestedClassesCounter();
        }
        return instance;
    }

    public void createSummary(Context context) {
        // With untestedCount 0 no file is created, for example when the class listing could not be
        // read.
        if (untestedCount > 0) {
            FileOutputStream out = null;
            try {
                String iso = new CalendarTime().toIsoDateString();
                // One file per ISO date in app-private storage; a second summary on the same date
                // replaces it, as MODE_PRIVATE does not append.
                out = context.openFileOutput("memory_leak_test_unused_" + iso + ".txt", Context.MODE_PRIVATE);
                StringBuilder sb = new StringBuilder();
                int remaining = untestedClassNames.size();
                sb.append("Ungeteste Fragment-Klassen: " + remaining + " von " + untestedCount);
                sb.append("\r\n");
                Iterator iterator = untestedClassNames.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    sb.append(name);
                    sb.append("\r\n");
                }
                out.write(sb.toString().getBytes());
            } catch (Exception e) {
            } finally {
                StreamUtils.closeStream(out);
            }
        }
    }

    public void prepareUsedClasses() {

        // Base classes that cannot be loaded are skipped, so only the bases present at runtime are
        // checked.
        LinkedList<Class> parent = new LinkedList();
        String[] classes = new String[]{
                "de.talnolor.framework.TalnolorView",
                "androidx.fragment.app.Fragment",
                "android.app.Fragment"
        };

        for (String className:classes) {
            try {
                Class clazz = Class.forName(className);
                parent.add(clazz);
            } catch (Exception e) {
            }
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            // If the resource is missing the stream is null, the reader constructor throws, and
            // the outer catch leaves the set empty.
            inputStream = getClass().getClassLoader().getResourceAsStream("assets/allclasses/classes.txt");
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf("  Class descriptor  : 'L");
                int end = line.lastIndexOf(";'");
                if (start >= 0 && end >= 0) {
                    // The marker is 24 characters long, so a line holding "  Class descriptor  :
                    // 'Lde/x/MyFrag;'" yields de/x/MyFrag, then de.x.MyFrag once the slashes
                    // become dots.
                    String className = line.substring(start + 24, end);
                    className = className.replaceAll("\\/", "\\.");
                    try {
                        // Classes that fail to load or link are skipped one by one, so a bad entry
                        // does not stop the scan.
                        Class clazz = Class.forName(className);
                        boolean isFragment = false;
                        Iterator it = parent.iterator();
                        while (it.hasNext() && !isFragment) {
                            isFragment = inheritsFrom(clazz, (Class) it.next());
                        }
                        if (isFragment) {
                            untestedClassNames.add(clazz.getCanonicalName());
                        }
                    } catch (Exception e) {
                    } catch (LinkageError e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            StreamUtils.closeStream(reader);
            StreamUtils.closeStream(inputStreamReader);
            StreamUtils.closeStream(inputStream);
        }
        untestedCount = untestedClassNames.size();
    }

    public synchronized void removeTestedClass(Class clazz) {
        untestedClassNames.remove(clazz.getCanonicalName());
    }

    /**
     * Walks up the superclass chain and returns true only for a strict subclass, so a base class
     * itself is never recorded; a null parent always gives false.
     */
    private boolean inheritsFrom(Class subject, Class parent) {
        while (subject != null) {
            if (parent != null && parent.equals(subject.getSuperclass())) {
                return true;
            }
            subject = subject.getSuperclass();
        }
        return false;
    }
}
