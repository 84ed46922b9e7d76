/*
 * Loads workspace code into one class loader: classes from jar files, single class files, and Java
 * sources compiled at runtime with the system compiler. The constructor seeds the compile class
 * path with the compiler's default class path. loadLibJars then adds each workspace jar to it, so
 * jars must be loaded before any source that uses them is compiled by loadJava. Each class is
 * defined with a null name, so the name comes from the class bytes.
 */
package chl.executor.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.apache.commons.io.IOUtils;

class ChlClassLoader extends ClassLoader {
	public static String CLASS_EXT = ".class";
	public static String JAVA_EXT = ".java";
	public static String JAR_EXT = ".jar";

	/**
	 * Null when the runtime has no system compiler, and loadJava then returns null for every
	 * source.
	 */
	JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
	/**
	 * The class path that loadJava passes to javac; it grows with each jar that loadLibJars sees.
	 */
	Set<File> compileLibJars = new HashSet<>();

	ChlClassLoader(ClassLoader parent) {
		super(parent);

		if (compiler != null) {
			try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null)) {
				Iterable<? extends File> locations = fileManager.getLocation(StandardLocation.CLASS_PATH);
				locations.forEach(item -> compileLibJars.add(item));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void loadLibJars(Map<String, Path> resourceMap) {
		for (String sPath : resourceMap.keySet()) {
			if (sPath.endsWith(JAR_EXT)) {
				compileLibJars.add(resourceMap.get(sPath).toFile());
				try (JarFile jarFile = new JarFile(sPath)) {
					Enumeration<JarEntry> e = jarFile.entries();

					while (e.hasMoreElements()) {
						JarEntry je = e.nextElement();
						if (!je.isDirectory() && je.getName().endsWith(CLASS_EXT)) {
							byte[] classData = IOUtils.toByteArray(jarFile.getInputStream(je));
							try {
								// Defining a name that is already defined here throws a
								// LinkageError, and catching Throwable for each entry lets the
								// remaining entries still load.
								defineClass(null, classData, 0, classData.length);
							} catch (Throwable th) {
								th.printStackTrace();
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
	}

	protected Class<?> loadClass(Path path) throws ClassNotFoundException {
		try {
			byte[] classData = Files.readAllBytes(path);
			return defineClass(null, classData, 0, classData.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected Class<?> loadJava(Path path) throws ClassNotFoundException {
		Class<?> result = null;
		if (compiler == null) {
			return result;
		}

		try {

			StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
			fileManager.setLocation(StandardLocation.CLASS_PATH, compileLibJars);
			JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, null, null, null,
					fileManager.getJavaFileObjectsFromStrings(Arrays.asList(path.toFile().getAbsolutePath())));
			task.call();
			fileManager.close();

			// With no output location set, javac writes the class beside its source, e.g. Foo.java
			// gives Foo.class in the same directory. If compilation failed, that file is absent,
			// the read throws, and null is returned.
			Path classFilePath = path.getParent().resolve(path.toFile().getName().replace(JAVA_EXT, CLASS_EXT));
			byte[] classData = Files.readAllBytes(classFilePath);
			result = defineClass(null, classData, 0, classData.length);
			// The compiled file is removed once its bytes are defined.
			classFilePath.toFile().delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
