package obvalio.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import obvalio.eos.IEOS;

public class ToughReact2Worker extends ToughWorker {

	/**
	 * Poll interval in milliseconds for wait(long) in InfiniteFileInputStream.
	 */
	private static final long OUTFILE_WAIT = 16;

	private final String d_iterFile;

	public ToughReact2Worker(final String toughPath,final String inputFile,
		final String outputFile, final String iterFile, final IEOS ieos) {

		super(toughPath, inputFile, outputFile, ieos);
		d_iterFile = iterFile;
	}

	public Object construct() {
		File outFile = new File(getOutputFile());
		// Both files are removed before launch because the relay streams open a file as soon as it
		// exists, and a leftover from an earlier run would be read as new output.
		outFile.delete();
		File iterFile = new File(d_iterFile);
		iterFile.delete();

		Process proc;
		try {
			proc = beginProcess();
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}

		// start thread to transfer error stream of process to System.err
		// this is a separate thread because the process can block if the error stream gets too full
		Pipe errorPipe = new Pipe(proc.getErrorStream(), System.err);
		Thread errorThread = new Thread(errorPipe);
		errorThread.start();

		// start thread to transfer standard output stream of process to System.out, filtering
		// reaction progress output
		ReactFilterPipe inputReactPipe =
			new ReactFilterPipe(proc.getInputStream(), System.out);
		Thread inputReactThread = new Thread(inputReactPipe);
		inputReactThread.start();

		// start thread to relay the contents of the output file as it is written
		InfiniteFileInputStream outFileInputStream =
			new InfiniteFileInputStream(outFile);
		Pipe meshPipe = new Pipe(outFileInputStream, null);
		meshPipe.addObserver(this);
		Thread meshThread = new Thread(meshPipe);
		meshThread.start();

		// start thread to relay iteration stats from iterFile
		InfiniteFileInputStream iterFileIS =
			new InfiniteFileInputStream(iterFile);
		Pipe iterPipe = new Pipe(iterFileIS, null);
		iterPipe.addObserver(this);
		Thread iterThread = new Thread(iterPipe);
		iterThread.start();

		try {
			// Joining the pipe threads after the exit ensures all error and filtered output has
			// been forwarded.
			int exitCode = proc.waitFor();
			errorThread.join();
			inputReactThread.join();
			return new Integer(exitCode);
		} catch(InterruptedException e) {
			return ToughWorker.INTERRUPTED;
		} finally {
			// Closing sets the closed flag and wakes a reader waiting in waitForInput, so its read
			// returns -1 and the mesh and iteration threads end; those threads are never joined.
			close(outFileInputStream);
			close(iterFileIS);
		}
	}

	// input stream over a file that may not exist yet; available() returns 0 while the file
	// has not been opened or the stream is closed, and reads wait until data is available
	// or the stream is closed
	private static class InfiniteFileInputStream extends InputStream {

		private final File d_file;
		private InputStream d_is;
		private boolean d_closed;

		public InfiniteFileInputStream(final File file) {
			d_file = file;
			d_closed = false;
		}

		public synchronized int available() throws IOException {
			// Never opens the file itself, so it reports 0 until a read has opened it.
			return d_closed || d_is == null ? 0 : d_is.available();
		}

		public synchronized int read(final byte[] b) throws IOException {
			if(!waitForInput()) return -1;
			return d_is.read(b);
		}

		public synchronized int read(
			final byte[] b, final int off, final int len) throws IOException {
			if(!waitForInput()) return -1;
			return d_is.read(b, off, len);
		}
		
		public synchronized int read() throws IOException {
			if(!waitForInput()) return -1;
			return d_is.read();
		}

		public synchronized void close() throws IOException {
			d_closed = true;	

			if(d_is != null) d_is.close();
			notify();
		}

		private synchronized boolean waitForInput() throws IOException {

			// wait until the file exists or this stream is closed
			while(!d_closed && d_is == null && !d_file.exists()) {
				try {
					wait(OUTFILE_WAIT);
				} catch(InterruptedException e) {
					break;
				}
			}	
			
			// if we are not closed and the stream hasn't been created, create the stream
			if(!d_closed && d_is == null) {
				if(!d_file.exists()) {
					// Reached only when the wait was interrupted before the file appeared, which
					// is reported as end of stream.
					return false;
				}

				d_is = new FileInputStream(d_file);
			}

			// if we are not closed but there is no data available, wait until there is data
			// available
			while(!d_closed && d_is.available() <= 0) {
				try {
					wait(OUTFILE_WAIT);
				} catch(InterruptedException e) {
					break;
				}
			}

			// if we are closed, there is no input to read
			return !d_closed;
		}
	}
}
