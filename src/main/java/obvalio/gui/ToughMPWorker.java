/*
 * Runs TOUGH in parallel by launching an MPI command through a wrapper program, and streams its
 * results to observers while it runs. construct deletes any old output file and starts the
 * process. It copies stderr and stdout to the console on their own threads and tails the output
 * file on a third thread through InfiniteFileInputStream. It then waits for the process and the
 * two console pipes; closing the tail stream in the finally block ends the file thread's reads.
 * interrupt signals the running process and waits for it to exit before the base interrupt runs.
 */
package obvalio.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import obvalio.eos.IEOS;

public class ToughMPWorker extends ToughWorker {
	/**
	 * Milliseconds between checks while the tail stream waits for the output file to appear or
	 * grow.
	 */
	private static final long OUTFILE_WAIT = 16L;

	private final File d_wrapper, d_mpi;

	private final int d_mpiPort;
	private final String d_mpiChannel;
	private final int d_numProcesses;

	public ToughMPWorker(String wrapper, String mpi, String toughPath,
			String inputFile, String outputFile, IEOS eos,
			int numProcesses, int port, String channel) {
		super(toughPath, inputFile, outputFile, eos);

		// Requires at least two processes.
		assert numProcesses >= 2;

		d_wrapper = new File(wrapper);
		d_mpi = new File(mpi);
		d_numProcesses = numProcesses;
		d_mpiPort = port;
		d_mpiChannel = channel;
	}

	@Override
	public Object construct() {
		File outFile = new File(getOutputFile());
		// Removing the previous run's file keeps the tail stream from reading old output before
		// the new file is written.
		outFile.delete();

		// Start the process.
		Process p;
		try {
			p = beginProcess();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}

		// Capture stderr and stdout.
		Pipe errPipe = new Pipe(p.getErrorStream(), System.err);
		Thread errThread = new Thread(errPipe);
		errThread.start();

		// Stderr lines reach this worker's update with +++ in front, while output-file text comes
		// through filePipe's observer without a prefix.
		errPipe.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object a) {
				String base = (String)a;
				ToughMPWorker.this.update(o, "+++" + base);
			}
		});

		Pipe stdPipe = new Pipe(p.getInputStream(), System.out);
		Thread stdThread = new Thread(stdPipe);
		stdThread.start();

		// Pipe the output file to the observers.
		InfiniteFileInputStream infinite = new InfiniteFileInputStream(outFile);
		Pipe filePipe = new Pipe(infinite, null);
		filePipe.addObserver(this);
		Thread fileThread = new Thread(filePipe);
		fileThread.start();

		// Only the console pipes are joined. The file thread keeps tailing until close(infinite)
		// makes its next read return -1.
		try {
			// Wait for the process to finish.
			int result = p.waitFor();

			// Wait for the Threads to finish.
			errThread.join();
			stdThread.join();

			return result;
		} catch (InterruptedException ex) {
			// Worker was interrupted.
			return INTERRUPTED;
		} finally {
			// Close the output file stream.
			close(infinite);
		}
	}

	@Override
	protected ProcessBuilder constructProcessBuilder() throws IOException {
		System.out.printf("Using %d processes...%n", d_numProcesses);
		System.out.printf("Using channel %s%n", d_mpiChannel);

		List<String> commands = new ArrayList<>();

		String toughpath = getToughpath();

		// Builds wrapper, mpi, -port P, -priority 1:3, -channel C, -n N, -env theng_license
		// LICENSE, tough, with each token as its own argument so nothing needs quoting.
		commands.add(d_wrapper.getAbsolutePath());
		commands.add(d_mpi.getAbsolutePath());
		addCommand(commands, "-port", d_mpiPort);
		addCommand(commands, "-priority", "1:3");

		addCommand(commands, "-channel", d_mpiChannel);
		addCommand(commands, "-n", d_numProcesses);
		addCommand(commands, "-env", "theng_license", getLicensePath());
		commands.add(toughpath);

		System.out.println(String.join(" ", commands));
		return new ProcessBuilder(commands);
	}

	/**
	 * Appends the flag and then each value's toString as separate arguments, so addCommand(list,
	 * "-n", 4) adds "-n" and "4". A null value throws.
	 */
	protected static void addCommand(List<String> commands, String command, Object... values) {
		commands.add(command);
		for (Object value: values) {
			commands.add(value.toString());
		}
	}

	@Override
	public void interrupt() {
		Process process = getProcess();
		if (process != null) {
			try {
				// Sends one byte to the process's standard input and blocks until the process
				// exits. An interrupt during that wait is ignored, and the base interrupt still
				// runs.
				process.getOutputStream().write(3);
				process.getOutputStream().flush();
				process.waitFor();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (InterruptedException ex) {}
		}
		super.interrupt();
	}

	/**
	 * An input stream over a file that may not exist yet. Reads block until the file appears and
	 * has unread bytes, so a reader keeps following it as it grows. It reports end of stream once
	 * closed, or if it is interrupted before the file exists.
	 */
	private static class InfiniteFileInputStream extends InputStream {
		private final File d_file;
		private InputStream d_is;
		private boolean d_closed;

		public InfiniteFileInputStream(File file) {
			d_file = file;
			d_closed = false;
		}

		@Override
		public synchronized int  available() throws IOException {
			return (d_closed || d_is == null) ? 0 : d_is.available();
		}

		@Override
		public synchronized int read(byte[] b) throws IOException {
			if (!waitForInput()) {
				return -1;
			}
			return d_is.read(b);
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			if (!waitForInput()) {
				return -1;
			}
			return d_is.read(b, off, len);
		}

		@Override
		public synchronized int read() throws IOException {
			if (!waitForInput()) {
				return -1;
			}
			return d_is.read();
		}

		@Override
		public synchronized void close() throws IOException {
			d_closed = true;
			if (d_is != null) {
				d_is.close();
			}
			// Wakes a reader blocked in waitForInput, so it sees the closed flag at once instead
			// of after its next timeout.
			notify();
		}

		/**
		 * Returns true when the opened file has bytes to read, or when an interrupt cut the wait
		 * short. Returns false once closed, or if the file still does not exist.
		 */
		private synchronized boolean waitForInput() throws IOException {
			// Wait until there is some data available.
			while (!d_closed && d_is == null && !d_file.exists()) {
				try {
					wait(OUTFILE_WAIT);
				} catch (InterruptedException ignored) {
					break;
				}
			}

			if (!d_closed && d_is == null) {
				// Look for the file. If it doesn't exist yet, return nothing.
				if (!d_file.exists()) {
					return false;
				}

				// Open the file.
				d_is = new FileInputStream(d_file);
			}

			// Polls for more bytes instead of stopping at the current end of file, so text the
			// simulator appends later is still read.
			while (!d_closed && d_is.available() <= 0) {
				try {
					wait(OUTFILE_WAIT);
				} catch (InterruptedException ignored) {
					break;
				}
			}

			return !d_closed;
		}
	}
}
