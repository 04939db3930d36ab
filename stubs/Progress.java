/**
 * Stand-in for the outside progress-report SDK: it keeps what the game reports and prints it,
 * and sends nothing anywhere.
 */
public class Progress {
	public static boolean started;
	public static int percent = -1;
	public static int status;
	public static int level;

	public static void start() {
		started = true;
		System.out.println("Progress.start");
	}

	public static void updateStatus(int percent, int status, int level) {
		Progress.percent = percent;
		Progress.status = status;
		Progress.level = level;
		System.out.println("Progress.updateStatus " + percent + " " + status + " " + level);
	}

	public static void update(int percent, int status, int level) {
		updateStatus(percent, status, level);
	}
}
