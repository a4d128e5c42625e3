/*
 * Runs an external solver executable and relays its progress to observers. beginProcess starts it
 * in the output file's folder with a license path in its environment, and records the process so
 * interrupt can destroy it. construct copies stderr to System.err and stdout into the output file,
 * each on its own Pipe thread. Unless in react mode, it also feeds the input file to stdin. It
 * then waits for exit and returns the exit code, INTERRUPTED, or null on an IOException. Each Pipe
 * notification reaches update, which forwards it through the Relay.
 */
package obvalio.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import obvalio.eos.IEOS;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.TrackableSwingWorker;

public class ToughWorker extends TrackableSwingWorker implements Observer {

	/**
	 * Sentinel that construct returns when waiting is interrupted, so callers can compare results
	 * against it by identity.
	 */
	public static final Object INTERRUPTED = new Object();

	private final String d_toughPath;
	private final String d_inputFile;
	private final String d_outputFile;
	private final IEOS d_eos;
	/**
	 * Observable.setChanged is protected, so Relay makes it public; without it notifyObservers in
	 * update would notify no one.
	 */
	private final Relay d_relay;
	/**
	 * Null until a launch succeeds; interrupt destroys it only when set.
	 */
	private Process d_proc;

	public ToughWorker(final String toughPath, final String inputFile,
		final String outputFile, final IEOS ieos) {

		d_toughPath = toughPath;
		d_inputFile = inputFile;
		d_outputFile = outputFile;
		d_eos = ieos;
		d_relay = new Relay();
	}

	public boolean isReact() {
		return d_eos.getT2React() != null;
	}

	public Observable getRelay() {
		return d_relay;
	}

	public Object construct() {

		FileOutputStream outputStream = null;
		Object result = null;

		try {
			Process proc = beginProcess();

			// start thread to transfer error stream of process to System.err
			// this is a separate thread because the process can block if the error stream gets too full
			Pipe errorPipe = new Pipe(proc.getErrorStream(), System.err);
			Thread errorThread = new Thread(errorPipe);
			errorThread.start();

			// start thread to transfer standard output stream of process to output file
			outputStream = new FileOutputStream(d_outputFile);
			// In react mode, stdout lines whose trimmed text starts with "-->" are filtered out
			// before reaching the file.
			Pipe outputPipe = d_eos.getT2React() != null ?
				new ReactFilterPipe(proc.getInputStream(), outputStream) :
				new Pipe(proc.getInputStream(), outputStream);
			outputPipe.addObserver(this);
			Thread outputThread = new Thread(outputPipe);
			outputThread.start();

			// transfer input file to standard input of process if not react
			if(d_eos.getT2React() == null) {
				// Input is copied synchronously on this thread; in react mode stdin is never
				// written.
				InputStream inFile = new FileInputStream(d_inputFile);
				Pipe inputPipe = new Pipe(inFile, proc.getOutputStream());
				inputPipe.run();
				inFile.close();
				try {
					// Closing stdin marks end of input so the solver can finish.
					proc.getOutputStream().close();
				} catch(Throwable throwable) {
					throwable.printStackTrace();
				}
			}

			// Joining both pipe threads after exit ensures all output is written before the
			// finally block closes the file.
			int exitCode = proc.waitFor();
			errorThread.join();
			outputThread.join();
			result = new Integer(exitCode);
		} catch(IOException e) {
			e.printStackTrace();
			result = null;
		} catch(InterruptedException e) {
			result = ToughWorker.INTERRUPTED;
		} finally {
			close(outputStream);
		}
		return result;
	}

	/**
	 * A null stream counts as success; false only when close throws.
	 */
	protected boolean close(final InputStream is) {
		try {
			if(is != null) is.close();
			return true;
		} catch(IOException e) {
			return false;
		}
	}

	protected boolean close(final OutputStream os) {
		try {
			if(os != null) os.close();
			return true;
		} catch(IOException e) {
			return false;
		}
	}

	protected Process beginProcess() throws IOException {
		// launch a process using the executable to solve the problem
		System.out.println("using tough exe: " + d_toughPath);
		// Cleared first so a failed start leaves no stale process for interrupt to destroy.
		d_proc = null;
		ProcessBuilder pb = constructProcessBuilder();
		Map<String, String> env = pb.environment();
		env.put("theng_license", getLicensePath());
		pb.directory(getWorkingDir());
		System.out.println("using working dir: " + getWorkingDir());
		d_proc = pb.start();
		return d_proc;
	}

	protected File getWorkingDir() {
		// A bare file name has no parent, giving null, and ProcessBuilder then uses the current
		// directory.
		return new File(d_outputFile).getParentFile();
	}

	protected ProcessBuilder constructProcessBuilder() throws IOException {
		return new ProcessBuilder(d_toughPath);
	}

	protected String getLicensePath() {
		ObvaLio app = (ObvaLio)Application.getApp();
		String mode = PetraPrefs.getString(thunderheadeng.license3.ActivationDlg.PROP_LOCATION);
		// "not_set" enables both sources; for example host h and folder d give "h;d", while an
		// empty host gives just "d".
		boolean server = "not_set".equals(mode) || "server".equals(mode);
		boolean file = "not_set".equals(mode) || "file".equals(mode);

		StringBuffer path = new StringBuffer();
		String serverHost = PetraPrefs.getString(PetraPrefs.LICENSE_SERVER);
		if(server && !serverHost.isEmpty()) path.append(serverHost);
		String licenseFile = PetraPrefs.getString(PetraPrefs.LICENSE_DIR);
		if(file) {
			if(path.length() != 0) path.append(";");
			path.append(licenseFile);
		}

		return path.toString();
	}

	public void interrupt() {
		if(d_proc != null) d_proc.destroy();
		// Destroying the process first lets a blocked waitFor in construct return.
		super.interrupt();
	}

	protected Process getProcess() {
		return d_proc;
	}

	public String getInputFile() {
		return d_inputFile;
	}

	public String getOutputFile() {
		return d_outputFile;
	}

	public String getToughpath() {
		return d_toughPath;
	}

	public int getTotal() {
		return 0;
	}

	public int getCurrent() {
		return 0;
	}

	public void update(final Observable obs, final Object it) {
		d_relay.setChanged();
		d_relay.notifyObservers(it);
	}

	private static class Relay extends Observable {

		public Relay() {
		}

		public void setChanged() {
			super.setChanged();
		}
	}

	protected static class ReactFilterPipe extends Pipe {

		public ReactFilterPipe(final InputStream co,
			final OutputStream ci) {

			super(co, ci);
		}

		protected boolean accept(final String s) {
			// Trimming lets indented "-->" lines match too.
			return !s.trim().startsWith("-->");
		}
	}
}
