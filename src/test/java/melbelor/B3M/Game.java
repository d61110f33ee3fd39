/*
 * Starts the game through Launch.main on its own thread, with System.in fed from a queue and
 * System.out captured into a buffer. The input stream releases the semaphore each time the game
 * asks for a new line, so send queues one line and output waits for that signal, then returns and
 * clears what was printed in between. A launch failure also releases the semaphore, so the wait
 * ends and the error is rethrown. close types quit, waits for the thread and restores the JVM's
 * streams and user.dir; since these are JVM-wide, one Game must be closed before the next starts.
 */
package melbelor.B3M;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.minecraft.launchwrapper.Launch;

/**
 * Runs the README's start in this JVM, with the mod from target/classes, and types one line at a
 * time: send returns what the game printed until it waited for the next line.
 */
class Game implements AutoCloseable {
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	/**
	 * Gets one permit each time the game blocks for input; the constructor and every send take
	 * exactly one.
	 */
	private final Semaphore waiting = new Semaphore(0);
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream systemOut = System.out;
	private final InputStream systemIn = System.in;
	private final String userDir = System.getProperty("user.dir");
	private final Thread thread;
	/**
	 * Written on the game thread and read on the test thread, hence volatile.
	 */
	private volatile Throwable failure;
	final String started;

	Game(File dir, String... args) throws Exception {
		final List<String> all = new ArrayList<String>(Arrays.asList("--dir", dir.getPath(), "--mod", "target/classes"));
		all.addAll(Arrays.asList(args));
		System.setIn(new InputStream() {
			private byte[] line = {};
			private int pos;

			@Override
			public int read() { throw new UnsupportedOperationException(); }

			@Override
			public int read(byte[] b, int off, int len) {
				// The current line is used up, so the game is waiting for input: signal the test,
				// then block until send queues a line; interruption reports end of input.
				if (pos == line.length) try {
					waiting.release();
					line = (lines.take() + "\n").getBytes(StandardCharsets.UTF_8);
					pos = 0;
				} catch (InterruptedException e) {
					return -1;
				}
				// Serves at most len bytes of the line, the rest on later calls.
				int n = Math.min(len, line.length - pos);
				System.arraycopy(line, pos, b, off, n);
				pos += n;
				return n;
			}

			@Override
			public int available() { return line.length - pos; }
		});
		// Autoflush puts each print into the buffer at once.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		thread = new Thread(() -> {
			try {
				Launch.main(all.toArray(new String[0]));
			} catch (Throwable e) {
				failure = e;
				waiting.release();
			}
		});
		thread.start();
		// The launch output up to the first wait for input, the mod's load message among it.
		started = output();
	}

	String send(String line) throws Exception {
		lines.add(line);
		return output();
	}

	private String output() throws Exception {
		// Fails the test if the game has not asked for input within a minute.
		assertTrue("the game waits for input", waiting.tryAcquire(60, TimeUnit.SECONDS));
		if (failure != null) throw new AssertionError(failure);
		String text = out.toString("UTF-8");
		// Clearing keeps each send's result to the output its own line caused.
		out.reset();
		return text;
	}

	/** Calls a method of a class as the game loaded it, on the instance that getInstance returns. */
	Object call(String className, String method, Object... args) throws Exception {
		// Loaded by the launch class loader, so the class is the one the running game uses, not
		// the test's own copy.
		Class<?> type = Launch.classLoader.loadClass(className);
		for (Method m : type.getDeclaredMethods())
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				// A B3M_Core method runs on the object its getInstance returns; a method of any
				// other class is called as static.
				return m.invoke(type.getName().endsWith("B3M_Core") ? type.getMethod("getInstance").invoke(null) : null, args);
			}
		throw new NoSuchMethodException(method);
	}

	@Override
	public void close() throws Exception {
		lines.add("quit");
		thread.join(60000);
		System.setOut(systemOut);
		System.setIn(systemIn);
		System.setProperty("user.dir", userDir);
		if (failure != null) throw new AssertionError(failure);
	}
}
