import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs its own loop thread. Most game state is static, so it lives as long
 * as the class, not as long as one canvas.
 */
public final class GameCanvas
        extends Canvas
        implements Runnable {
    private Display display;

    private Thread thread;

    private Midlet midlet;

    /**
     * Static and starts at -2. hideNotify only acts when it is 8, moving it to 9.
     */
    public static int screenState = -2;

    public Object lock = new Object();
    public static int frameCounter2 = 0;
    private String[] itemNames = new String[]{"Gee - SNSD", "Aloha Cool", "I don't care - 2NE1", "Sức khỏe dồi dào", "Please tell me why", "Number 1 - Big Bangy", "Beautiful", "Abracadabra", "Bánh kem ngọt", "Chỉ là quá khứ", "Lucky Twice", "Spun", "Nếu", "Đơn côi", "What goes around comes around", "Giấc mơ thiên đường", "Poker Face", "Hợp", "Bước"};
    private String[] categoryNames = new String[]{"Cá nhân", "Khiêu vũ", "Khiêu vũ tự do", "Đồng bộ", "Phổ thông", "Tự do"};
    private String[] tierNames = new String[]{"Đóng", "Mở"};
    private String[] descriptions = new String[]{"Trượt tuyết", "Giáng sinh vui vẻ", "Tử cấm thành", "Chơi nhạc ", "Sân bóng rổ", "Tinh tú"};
    private int[][] stageData = new int[3][4];
    private String[] encodedStrings = new String[]{"E2818BE06F805E8CDDE0A29281E0895EE0A2A09DE0A280A6E088808178A3E0AFA7E02F8060E02F8060DEE02460B1E09FA35C8BE0A15DA2E088B5E08B80A98B7FE071978B7FE0A25D6FE0895E8AE08A6CA3E06FA65CE0A29281DE",
            "15779EE09E805F81E08880928B7FD8E0138084E06F6A8BE06E618BE080916FE0A280728CE0A29281E0A28083E06E618BE0A176E06F8DE0A2807BE08B805FB1E08B80AD8B7FE06EA9996FE08B805FB1E0A2A3B17DA2E071779EE08B80A9E0A29281DE",
            "12A9996FE0B9DDE06E618BE0715C8B7FE08B80838BE0A28069B1E092E08B806D9EE09E80828AE09E80A9988B7FE080A9998B7FDDE08060B1E06F628BE06FAAE0AF5E8CE0718DE08B806D9EE0A280728CE0A280AAE0A2AEE0A2ABE0A2A05D81E09FA35CE09E805F81DDE06E618BE0A176E0A28069B1DD8A9681E0896A8BE08B806D9EE071A48B7FE09E80828AE09E80A9988B7FE080A9998B7FDDE08A5EA3E0A1636FE0A176E06F80A3B17B8BE0A2ABE0895C8AE0A15C8B7FE089A86FDE",
            "38DDE0A069A2E0A293A2DDE0A069A2E071988BE07F815F8BE071A48B7FE08880928B7FC5",
            "12A9996FE0BADDE06E618BE0A176E0A28069B1E09FA35FE06F6AA3E08B808FE0A176E06F80A3B17B8BE071978B7FE06F806A8AE06F806D8AE0A15C8B7FE09E805F81E0A280728CE0A28179A2E0A269A3E06FA65CE06E5E81E0805DA2DD888081E08B8DE07081E06F80A3B17B8BE0A29981E06F8096E071817B8AE0A15D8B7FDDE06E618BE0698BE0BDE0717BE06E63A2E0716AA3E08B805FB1DE2DA9A3E0B2E0A0648B7FE06F8084E0888081E09FA35FE06F6AA3E08B808FE07081E06F80A3B17B8BE0A29981E071817B8AE0A15D8B7FDDE0718DE08A9981E0895EE0A2809A81E071817B8AE0A293A2E08B8069A2DE468079E08B5E8CD8E04680ACE0E1728AE08B8073DE",
            "23818F81E09FA35DDDE06E618BE080916FE08B805C8B80E089638ADEE04693A2E0A09481DDE06E68B1E07F819AE06F80A48B7FE0A25CE0A176E08879A2E0809D9EE0BAE06EA9996FE0AFAB5CE080916FE0896181E08B8073C52DA9A3E0B2E0A0648B7FE06F8084E06F6A8BE08B80838BE0AF5E8CE092E0698BE09E80828ADDE089AE5CE06F80918BE09E80A9988B7FE080A9998B7FE0AF5EE0888081E09FA35FE06F6AA3E08B808FE07081E06F80A3B17B8BE0A29981E071817B8AE0A15D8B7FDD6E618BE0698BE09E80828AE0BDE0895EE06F8DE0A2807BE06E63A2E0716AA3E088808178A3E0AFA7DDE06F80A48B7FE0A25CE06E63A2E0716AA3E08B8073DE",
            "12618BE080916FE0A069A2E0A293A2DDE06F80A48B7FE0A25CE08060B1E06E63A2E0716AA3E06EA9996FE0A281799EE0A280728CDE",
            "12A9996FE0BBDDE07168B1E0895EE07069A3E080817DA3E06E817BA3E0A28086E06F699EE06E6D6FE06EA9996FE08B805FB1DEE02C8081E06F699EE07197E080817B8BE0A28086E0895EE0B9E08060B1E08B806D9EE0AF5E8CE0B9E09E80828AE09E80A9988B7FE080A9998B7FDE2C8081E06F699EE07197E0895EE0BADDE08060B1E08B806D9EE0AF5E8CE0BAE09E80828AE09E80A9988B7FE080A9998B7FDDE06F8084E06F6A8BE0A280728CE080817B8BE0A28086DDE08B806D9EE0AF5E8CE09E80A9988B7FE080A9998B7FE06F80828B80E0E15D6FDDE06F699EE07197E06EA9996FE08B805FB1E0A176E08B688B7FE089788BDE",
            "2460B1E06E63A2E0716AA3E0A2ABE06F699EE0BADDE08060B1E06F80918BE0B9E0708E8B7FE09E80828AE09E80A9988B7FE080A9998B7FE0A2A08C8B7FE092E08B806D9EE09E80828ADDE0A280ACE0E1728AE08B8073C5",
            "38DDE06E618BE0895E8AE0A293A2E089638ADEE013699EE0BBE06FA78B7FE0A2A9988B7FE0A2AEE08B80A9E0AF6DB1DE",
            "38DDE06E618BE08B805FB1E0A069A2E071779EDEE012A9996FE0BBE0A2805E8B80E06F928B7FE0A09481DEE0536DB1E06F80A48B7FE0A25CE08060B1E089A3B17D8BE0A26D9EE0A2ABE06EA9996FE0B9E08B8073C5",
            "38DDE0A2806DA2E0899D81E0806181DEE0469981E07168B1DDE088817BA3E08B805FB1E06F98E06E5F8BE06F8C81E08B80A9E08879A2E0A280A46FDEE012618BE08060B1E06F93E089788BE08B8073C5",
            "E2818BE06F805E8CC5E01268B1E07F819AE06F80A48B7FE0A25CE0A176E080916FE088817BA3E08B805FB1E0A2AEE0708CDEE0468069B1E08880A38B7FE08B806D9EE09E80828AE09E80A9988B7FE080A9998B7FE08880928B7FE0E1A369A2E080817D8BE06E69A2E06FAAE06F5D81E07F83DE2460B1E08B806D9EE0AF5E8CE08A97A2E09E80828AE09E80A9988B7FE080A9998B7FE06E69A2E088B3DE",
            "138DE0BBE09E80828AE09E80A9988B7FE080A9998B7FE0E1A369A2E080817D8BDEE02460B1E06F80918BE0BAE0AF5EE071817A8BE0AF5E8CE08880A38B7FE0895EE071A99D6F15798BE0888081E06F80918BE071A48B7FE0A269A2E06F5FE0A28083E06F8DE0A2807BE0698BE09E80828AE0BDDE",
            "38C5E023818F81E09FA35DC5E046A08C8B7FE088817BA3E08B805FB1E0A2AEE0708CDDE0A15CA3E0888081E08B7FA99A81E06F809881E06E698AE09E80828AE0716AA3E0A281788BDDE09E80825CE0A15CA3E06F6A8BE08B806D9EE0AF5E8CE06F5D6FE09E80828AE07160E06F8DDDE08880928B7FE071A99D6FE08B806D9EE0A2A3B3E0A2817D8BE09E80828AE08B5E8CE06FA78B7FE071A99D6FDE4693A2E089638ADDE08B80A9E0AF6DB1E0895EE07160E080916FE0E18C8B7FE088817BA3E08B805FB1E0A2AEE0708CDDE08060B1E06F93E07F638B7FE08B8073C5"};
    private String[] errorMessages = new String[]{"Các phím số : 2, 4, 6, 8", "thay cho phím các mũi tên ", "tương ứng với trên, trái", "phải, dưới. Phím số 5", "thay cho phím giữa", "Phím bên trái : Xác nhận", "Phím bên phải: ", "gọi lại menu chính hoặc", "quay lại", "Khi mới vào làm", "theo các hướng dẫn", "ấn theo các phím", " mũi tên hiển thị ", "sau đó nhanh chóng", "ấn phím 5 hoàn", "thành 1 bước nhảy", "Perfect: ", "Ấn chính xác nhịp điệu;", "Great: ", "Có một chút sai sót, ", "lệch một chút so với", "nhịp điệu; ", "Cool: ", "khó khăn lắm mới", "hoàn thành bước nhảy;", "Bad: ", "bắt đầu không tốt hoặc ", "đơn giản là không ", "theo kịp  bước nhảy; ", "“Miss: lỡ bước nhảy”.", "Nhân vật level càng cao ", "bước nhảy càng khó hơn.", "Sau level 10, ở nhịp hiện", "tại, nếu không ấn phím", "hoàn thành tiết tấu ", "hoặc trượt, thì nhịp sau sẽ", "lặp lại phương hướng;", "sau level 30, ở nhịp hiện tại", "nếu không ấn phím", "hoàn thành tiết tấu", "hoặc trượt, thì nhịp sau sẽ", "lặp lại phương hướng", "và số lần ấn phím", "trở lại số nhỏ nhất;", "sau level 60, ở nhịp hiện tại", "nếu không ấn phím", "hoàn thành tiết tấu hoặc ", "trượt, thì nhịp sau sẽ", "lặp lại phương hướng,", "số lần ấn phím", "trở lại số nhỏ nhất và ", "nghỉ 1 tiết tấu."};
    private int selectedIndex = 0;
    private int[][] stats = new int[3][4];
    private int[][] attackValues = new int[3][7];
    private int[][] cellTimes = new int[3][5];

    private String[] names = new String[]{"", "", ""};

    private FontRenderer textRenderer;

    private int[] cooldowns = new int[3];

    private LoginScreen engine;

    private Random random = new Random();

    private int frameCounter = 0;

    private boolean paintPending = false;

    private boolean running = true;

    private int lastScreen = 0;

    private boolean extraFlag = false;
    static int cursor = 0;
    private static int comboCount = 0;
    private static int maxCombo = 0;
    private static long startTime = 0L;
    private static long elapsedTime = 0L;
    private static long pauseTime = 0L;
    private static long timeEnd = 0L;
    private static int[] resultCounts = new int[3];
    private static int level = 1;
    private static int speed = 1;
    private static int[][] beatPatterns;
    private static int beatCount = 0;
    private static int beatPosition = 0;
    private static int missCount = 0;
    private static int[][] gridValues = new int[3][6];
    private static long currentTime = 0L;
    private static boolean paused = false;
    private boolean loaded = false;
    private Scene scene;
    private int scrollX = 0;
    private int scrollY = 0;
    private boolean[] keyStates = new boolean[2];
    private int[] keyTimers = new int[2];
    private int[][] playerPositions = new int[3][2];
    private int animFrame = 0;
    private int animTick = 0;
    private Image backgroundImage;
    private Image overlayImage;
    private Image iconImage;
    private int effectTimer = 0;
    static int menuCursor = 0;
    private static int menuOffset = 0;
    static boolean soundOn = false;
    static int volume = 1;
    static int roomId = 0;
    static String statusText = "";
    static int statusCode = 0;
    static boolean connected = false;
    static String messageText = "";
    private static int requestType = 0;
    private static int retryCount = 0;
    private static int waitTicks = 0;
    static Session session = null;
    private static boolean busy = false;
    private static int busyTicks = 0;
    private int[] danceSteps = new int[7];
    private static Graphics offscreenGraphics;
    private int stepDelay = 10;
    private int[] optionValues = new int[6];
    private boolean inputLocked = false;
    private int inputIndex = 0;
    private String[] labelCodes = new String[]{"2F5C8A", "2FAD"};
    private MessageBox messageBox;
    private int messageIndex = 0;
    /**
     * The pattern 25, 28, 13 repeats three times, giving nine entries.
     */
    private static int[] frameDurations = {25, 28, 13, 25, 28, 13, 25, 28, 13};
    private static int direction = 1;
    private static int phase = 0;
    private int[] lanePositions = new int[6];
    private int[] stepBuffer = new int[16];
    /**
     * Two rows of 48 slots. The constructor fills only the odd slots, covering 6 groups of 4. Even
     * slots keep their default 0.
     */
    private int[][] noteLanes = new int[2][48];
    private int[] judgeCounts = new int[9];
    private int[] comboDigits;
    private static int[][] danceTable;
    private int[][] arrowPositions;
    private int[][] arrowStates;
    private static int[][] rankTable;
    private static int[] rankScores;
    private int scrollOffset = 0;
    private int scrollLimit = 0;
    private int[] selection = new int[3];
    private String inputText = "";
    private int inputCursor = 0;
    private int pendingScreen = -1;
    private int pendingParam = 1;
    boolean waiting = false;
    String[] replyLines = new String[2];
    private String replyText = "";
    private boolean replyReady = false;
    private static int tickCount = 0;
    private ChatBox chat;

    public GameCanvas(Midlet midlet) {
        String[] codedLabels = {"1263A2E0716AA3", "46A09DE07F81A49E",
                "E2799EE080618B7F", "135E81E07167A2", "2D81788BE0807D",
                "46808C5DA2"};
        int[] layoutPoints = {135, 282, 83, 313, 175, 344, -36, 340, 49, 371, 91, 351, 73, 385, 155, 372};
        engine = new LoginScreen(this);
        textRenderer = new FontRenderer();

        setFullScreenMode(true);
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);

        randomIndex(7);

        loadData();
        // gridValues is static, so a canvas built after an earlier one would otherwise inherit the
        // old values. The field initializer zeroes it only once, when the class loads.
        for (int i = 0; i < 6; i++) {
            gridValues[0][i] = 0;
            gridValues[1][i] = 0;
            gridValues[2][i] = 0;
        }

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 4; j++) {
                // Shift binds looser than addition, so the index is ((4*i + j) * 2) + 1. That
                // gives the odd slots 1 to 47. Example: i=2, j=3 gives slot 23 holding -40 + 160 =
                // 120. All four slots of a group share one value, from -40 for i=0 up to 360 for
                // i=5.
                noteLanes[0][1 + ((i << 2) + j << 1)] = -40 + i * 80;
                noteLanes[1][1 + ((i << 2) + j << 1)] = -40 + i * 80;
            }
        }

        // Runs before the thread is started. Thread.start makes everything written up to here
        // visible to run(), so the loop never sees the state before this call.
        setMode(-1);

        // This is the last step, after all fields are set, so the loop starts on a fully built
        // canvas. Inside the constructor the field is still null, so this always starts exactly
        // one thread.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    private int randomIndex(int bound) {
        int i;

        // Java's % keeps the sign of the dividend, so nextInt() % bound lies between -(bound-1)
        // and bound-1. Math.abs then folds it into 0 to bound-1. Example: -9 % 7 is -2, which
        // returns 2. The remainder is never Integer.MIN_VALUE, so abs cannot overflow. A bound of
        // 0 throws ArithmeticException.
        return Math.abs(i = this.random.nextInt() % bound);
    }

    protected final void showNotify() {
    }

    /**
     * Called when the canvas leaves the screen. Sound stops first, whatever the state.
     */
    protected final void hideNotify() {
        stopTrack();
        this.running = false;

        // Makes sure a repaint is still pending when the canvas is shown again.
        this.paintPending = true;

        // Only state 8 is converted. Any other state keeps its times unchanged.
        if (screenState == 8) {
            // Turns absolute times into offsets from currentTime, so they survive the hidden
            // period. Example: timeEnd 50000 at currentTime 42000 becomes 8000, the time still
            // left.
            timeEnd -= currentTime;
            elapsedTime -= currentTime;
            // State 9 marks that timeEnd and elapsedTime now hold offsets, not absolute times.
            screenState = 9;
        }
        // The flag is restored before returning. It is false only while this method runs, not for
        // the whole hidden period.
        this.running = true;
    }
}
