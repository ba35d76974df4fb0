import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Final, so it cannot be subclassed. As a Runnable its run method can serve as the body of the
 * thread field.
 */
public final class GameCanvas extends Canvas
implements Runnable{

    /**
     * Static, so one value is shared across all canvases.
     */
    static int action=0;
    // member variables
    private Display display;
    // the main thread of the canvas
    private Thread thread;
    /**
     * Static and null until assigned, so reads before then get null.
     */
    static PlayerStats player = null;
    private Midlet midlet;
    /**
     * The game state starts at -2 until it is assigned. Being static, it is shared by every
     * instance.
     */
    public static int gameState = -2;

    /**
     * A plain Object kept only to be locked on. Being public, any class holding this canvas can
     * synchronize on the same monitor.
     */
    public Object locker = new Object();
    public boolean isGettingDataSave = false;

    // music
    public static boolean isMusicOn = true;

    // counter
    private static int counter3 = 0;
    public  static int counter2 = 0;

    /**
     * 3 rows of 5 ints, all zero until written.
     */
    private int[][] trungbinh = new int[3][5];

    private String[] chuoi;

    private Entity[] entities = null;
    
    private int cc = 0;

    /**
     * Static counters shared across instances, both starting at 0.
     */
    private static int num22 = 0,num23 = 0;

    private int startY = 135;
    private boolean isLoaded = false;

    // small font
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // medium font
    private static Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    // array map
    private static int[][] mapCoor = {
            	
            {120, 90, 60, 41},{ 150, 112, 75, 52},{ 180, 135, 90, 62},{ 210, 157, 105,  73},{ 240, 180,  120,  84},
            {540, 405, 270, 189},{ 640, 480, 320, 224},{ 740, 630, 420, 294},{ 840, 730, 520, 394},{ 940, 830, 620, 494},{ 940, 830, 620, 494}


    };
    
    /**
     * 70 entries starting at 0. The largest, 2,000,000,000, fits in an int but leaves only
     * 147,483,647 below Integer.MAX_VALUE, so adding to it in int arithmetic can wrap negative.
     */
    private static int[] array = {
        0, 200000, 660000, 1280000, 2040000, 3050000, 4969000, 6900000, 1005000, 2545000, 3710000, 5900000,
        9120000, 15370000, 18650000, 19960000, 22305000, 22685000, 23100000, 23545000, 24035000, 25560000, 26120000,
        27725000, 28370000, 29055000, 33780000, 38555000, 42370000, 50230000, 61135000, 72085000, 83085000, 94135000,
        115230000, 126380000, 137575000, 148825000, 150120000, 161475000, 172880000, 184340000, 195850000, 207420000, 219045000,
        220725000, 232465000, 244260000, 256110000, 268025000, 270000000, 283000000, 296500000, 300000000, 314000000, 328500000,
        333500000, 349000000, 353000000, 378500000, 384000000, 390000000, 436500000, 502500000, 709000000, 901600000, 1023500000, 1131500000, 1240000000, 2000000000};


    /**
     * Every entry is a string of hex digit pairs, not display text. Rows 0 and 1 have 72 entries,
     * row 2 has 7 and row 3 has 4.
     */
    private static String data_3Dash[][] = {
        {
            "2D608B7FE0A2ACE0A2838B80E0808C5E81B9",
            "245E8CE08B8060E09E808C8B7FE0A2838B80B9",
            "12618CE0A2616FE06FA3948B7FE07060B9",
            "1269A2E088B1E089608B7FE08A618BB9",
            "2D608B7FE0A2ACE0A2838B80E0808C5E81BA",
            "245E8CE08B8060E09E808C8B7FE0A2838B80BA",
            "12618CE0A2616FE06FA3948B7FE07060BA",
            "1269A2E088B1E089608B7FE08A618BBA",
            "2D608B7FE0A2ACE0A2838B80E0808C5E81BB",
            "245E8CE08B8060E09E808C8B7FE0A2838B80BB",
            "12618CE0A2616FE06FA3948B7FE07060BB",
            "1269A2E088B1E089608B7FE08A618BBB",
            "2D608B7FE0A2ACE0A2838B80E0808C5E81BC",
            "245E8CE08B8060E09E808C8B7FE0A2838B80BC",
            "12618CE0A2616FE06FA3948B7FE07060BC",
            "1269A2E088B1E089608B7FE08A618BBC",

            "2EA7E07F815D8B80E0A1818B80",
            "2EA7E08B628AE08A9981",

            "46805C8B80E0A15D9EE08B81788BE0808C5CB9",
            "4680688AE0A2838B80E070A99D6FE071978B7FB9",
            "4680A36A8BE0A1636FE06F80688BE0A2838B80B9",
            "4680817B8AE0A280A9996FE09FA35C8B7FE05F8B80B9",

            "46805C8B80E0A15D9EE08B81788BE0808C5CBA",
            "4680688AE0A2838B80E070A99D6FE071978B7FBA",
            "4680A36A8BE0A1636FE06F80688BE0A2838B80BA",
            "4680817B8AE0A280A9996FE09FA35C8B7FE05F8B80BA",

            "46805C8B80E0A15D9EE08B81788BE0808C5CBB",
            "4680688AE0A2838B80E070A99D6FE071978B7FBB",
            "4680A36A8BE0A1636FE06F80688BE0A2838B80BB",
            "4680817B8AE0A280A9996FE09FA35C8B7FE05F8B80BB",

            "46805C8B80E0A15D9EE08B81788BE0808C5CBC",
            "4680688AE0A2838B80E070A99D6FE071978B7FBC",
            "4680A36A8BE0A1636FE06F80688BE0A2838B80BC",
            "4680817B8AE0A280A9996FE09FA35C8B7FE05F8B80BC",

            "018CE0E0705E81E07F815D8B7FE0A1818B80",
            "018CE0705E81E08B628AE08A9981",

            "2C806B8BE0A280688BE08B7FA9A3E0A2ACB9",
            "43A3688BE0708C5C8B80E06F8081798BE06F5CB9",
            "43A36A8BE09E808C8B7FE06E618CE08B80817DA2E0B9",
            "53618BE08B628B7FE080A9A3E07F815C8BB9",

            "2C806B8BE0A280688BE08B7FA9A3E0A2ACBA",
            "43A3688BE0708C5C8B80E06F8081798BE06F5CBA",
            "43A36A8BE09E808C8B7FE06E618CE08B80817DA2E0BA",
            "53618BE08B628B7FE080A9A3E07F815C8BBA",

            "2C806B8BE0A280688BE08B7FA9A3E0A2ACBB",
            "43A3688BE0708C5C8B80E06F8081798BE06F5CBB",
            "43A36A8BE09E808C8B7FE06E618CE08B80817DA2E0BB",
            "53618BE08B628B7FE080A9A3E07F815C8BBB",

            "2C806B8BE0A280688BE08B7FA9A3E0A2ACBC",
            "43A3688BE0708C5C8B80E06F8081798BE06F5CBC",
            "43A36A8BE09E808C8B7FE06E618CE08B80817DA2E0BC",
            "53618BE08B628B7FE080A9A3E07F815C8BBC",

            "43A36A8BE07F815D8B7FE0A1818B80",
            "43A36A8BE08B628AE08A9981",

            "2C808C5D81E08B80616FE08A618BE06E5E8CB9",
            "2C818B80E071817B8BE06FAEE0A2818B80B9",
            "53817DA2E07060E09FA3688BE089ADB9",
            "536D8BE071978B7FE0A28C5E8BE08B628B7FB9",

            "2C808C5D81E08B80616FE08A618BE06E5E8CBA",
            "2C818B80E071817B8BE06FAEE0A2818B80BA",
            "53817DA2E07060E09FA3688BE089ADBA",
            "536D8BE071978B7FE0A28C5E8BE08B628B7FBA",

            "2C808C5D81E08B80616FE08A618BE06E5E8CBB",
            "2C818B80E071817B8BE06FAEE0A2818B80BB",
            "53817DA2E07060E09FA3688BE089ADBB",
            "536D8BE071978B7FE0A28C5E8BE08B628B7FBB",

            "2C808C5D81E08B80616FE08A618BE06E5E8CBC",
            "2C818B80E071817B8BE06FAEE0A2818B80BC",
            "53817DA2E07060E09FA3688BE089ADBC",
            "536D8BE071978B7FE0A28C5E8BE08B628B7FBC",

            "23815EB1E07F815D8B7FE0A1818B80",
            "23815EB1E08B628AE08A9981"

        },
        {
            "1380A3B17D8BE0A2838B80E08AA55CE071928B7FE0B9",
            "158C5F8BE070817C8AE08B8081799EE08AA86FB9",
            "15978B7FE06F5F8AE089A9A3E08B81788BB9",
            "2D688BE07F815CE0A2805C8B80E0A280A36A8BB9",

            "1380A3B17D8BE0A2838B80E08AA55CE071928B7FE0BA",
            "158C5F8BE070817C8AE08B8081799EE08AA86FBA",
            "15978B7FE06F5F8AE089A9A3E08B81788BBA",
            "2D688BE07F815CE0A2805C8B80E0A280A36A8BBA",

            "1380A3B17D8BE0A2838B80E08AA55CE071928B7FE0BB",
            "158C5F8BE070817C8AE08B8081799EE08AA86FBB",
            "15978B7FE06F5F8AE089A9A3E08B81788BBB",
            "2D688BE07F815CE0A2805C8B80E0A280A36A8BBB",

            "1380A3B17D8BE0A2838B80E08AA55CE071928B7FE0BC",
            "158C5F8BE070817C8AE08B8081799EE08AA86FBC",
            "15978B7FE06F5F8AE089A9A3E08B81788BBC",
            "2D688BE07F815CE0A2805C8B80E0A280A36A8BBC",

            "2EA7E07F815D8B7FE0A1818B80",
            "2EA7E08B628AE08A9981",

            "2F80869EE071817DA3E0A0AE6FE06F805DB1B9",
            "2F80A99D6FE0A281E05D8AE070A78B7FB9",
            "42808C8B7FE0A2838B80E0AF618BE06F80A68B7FB9",
            "2C806B8BE0A280688BE06FA3948B7FE07060B9",

            "2F80869EE071817DA3E0A0AE6FE06F805DB1BA",
            "2F80A99D6FE0A281E05D8AE070A78B7FBA",
            "42808C8B7FE0A2838B80E0AF618BE06F80A68B7FBA",
            "2C806B8BE0A280688BE06FA3948B7FE07060BA",

            "2F80869EE071817DA3E0A0AE6FE06F805DB1BB",
            "2F80A99D6FE0A281E05D8AE070A78B7FBB",
            "42808C8B7FE0A2838B80E0AF618BE06F80A68B7FBB",
            "2C806B8BE0A280688BE06FA3948B7FE07060BB",

            "2F80869EE071817DA3E0A0AE6FE06F805DB1BC",
            "2F80A99D6FE0A281E05D8AE070A78B7FBC",
            "42808C8B7FE0A2838B80E0AF618BE06F80A68B7FBC",
            "2C806B8BE0A280688BE06FA3948B7FE07060BC",

            "55E09E80A86FE07F815D8B7FE0A1818B80",
            "55E09E80A86FE08B628AE08A9981",

            "2F7F60E0A2688AE08880A3B18B80E071978B7FB9",
            "2EB1E09E8081E0A1636FE0AFA7B9",
            "2E78E0898C618BE0A2A3B17A8BE09FA35CB9",
            "2C818B80E071817B8BE0AFA7E0A2806A8BB9",

            "2F7F60E0A2688AE08880A3B18B80E071978B7FBA",
            "2EB1E09E8081E0A1636FE0AFA7BA",
            "2E78E0898C618BE0A2A3B17A8BE09FA35CBA",
            "2C818B80E071817B8BE0AFA7E0A2806A8BBA",

            "2F7F60E0A2688AE08880A3B18B80E071978B7FBB",
            "2EB1E09E8081E0A1636FE0AFA7BB",
            "2E78E0898C618BE0A2A3B17A8BE09FA35CBB",
            "2C818B80E071817B8BE0AFA7E0A2806A8BBB",

            "2F7F60E0A2688AE08880A3B18B80E071978B7FBC",
            "2EB1E09E8081E0A1636FE0AFA7BC",
            "2E78E0898C618BE0A2A3B17A8BE09FA35CBC",
            "2C818B80E071817B8BE0AFA7E0A2806A8BBC",

            "535DB1E07F815D8B7FE0A1818B80",
            "535DB1E0A2688BE0E1A3688B",

            "2DA86FE07060E0A281788BE0A2A38B7FB9",
            "2C808C5D81E08B80616FE08BADE0A2806A8BB9",
            "4DA3E08B8060E0A269A3E08880A46FB9",
            "53A7E071978B7FE08883E0A2826F80B9",

            "2DA86FE07060E0A281788BE0A2A38B7FBA",
            "2C808C5D81E08B80616FE08BADE0A2806A8BBA",
            "4DA3E08B8060E0A269A3E08880A46FBA",
            "53A7E071978B7FE08883E0A2826F80BA",

            "2DA86FE07060E0A281788BE0A2A38B7FBB",
            "2C808C5D81E08B80616FE08BADE0A2806A8BBB",
            "4DA3E08B8060E0A269A3E08880A46FBB",
            "53A7E071978B7FE08883E0A2826F80BB",

            "2DA86FE07060E0A281788BE0A2A38B7FBC",
            "2C808C5D81E08B80616FE08BADE0A2806A8BBC",
            "4DA3E08B8060E0A269A3E08880A46FBC",
            "53A7E071978B7FE08883E0A2826F80BC",

            "128C8CA2E07F815D8B7FE0A1818B80",
            "23815EB1E0808C5CE0A2688BE0E1A3688B"
        },
        {
            "2C805C81E0A2688AE0A2A3B179A2E08B80688B",
            "1380818AE06F5D8B80E06FA8A2",
            "2F7F618CE0888178A3E0A280928B7FE08880A3B17B8B",
            "0181E0A2838B80E0A2A0818B80E0A2AC",
            "46818B80E089818B80E06F928B7FE06F80A45C",
            "24618B80E0AF6D8BE09E80A46FE08B7FA9A3",
            "13A46FE0808C5CE0A2806A8BE0A2A0A9"
        },
        {
            "145CE0AF5E8B7F",
            "145CE0A2A0638B7F",
            "145CE08B68A3",
            "145CE071728B"
        }
    };

    /**
     * Row lengths are 72, 72 and 7, the same as the first three rows of data_3Dash, so entry j of
     * a row here sits at the same index as string j there. Add or remove entries in both tables
     * together.
     */
    private static int[][] array2 = {
        {
            9000, 8000, 7000, 6000,
        	10000, 9000, 8000, 7000,
            11000, 10000, 9000, 8000,
            12000, 11000, 10000, 9000,
            15000, 20000, 15000, 15000, 14000, 14000,
            16000, 16000, 15000, 15000, 17000, 17000, 16000,
            16000, 18000, 18000, 17000, 17000, 18000,


            12000,
            5000, 6000, 8000, 7000, 6000, 7000,
            9000, 8000, 7000, 8000, 10000, 9000,
            8000, 9000, 15000, 20000, 11000, 10000,
            12000, 13000, 11000, 12000, 13000, 14000,
            12000, 13000, 14000, 15000, 13000, 14000,
            15000, 16000, 14000, 15000, 18000,
            12000

        },
        {
            9000, 7000, 8000, 6000,
            10000, 8000, 9000, 7000,
            11000, 9000, 10000, 8000,
            12000, 10000, 11000, 9000,
            15000, 20000, 15000, 15000, 14000, 14000, 16000,
            16000, 15000, 15000, 17000, 17000, 16000, 16000,
            18000, 18000, 17000, 17000, 18000,

            12000,
            5000, 8000, 7000, 6000, 6000, 9000, 8000, 7000,
            7000, 10000, 9000, 8000, 8000, 11000, 10000,
            9000, 15000, 20000, 12000, 13000, 12000, 11000,
            13000, 14000, 13000, 12000, 14000, 15000, 14000,
            13000, 15000, 16000, 15000, 14000, 18000,
            12000

        },
        {
            21000,
            20000,
            18000,
            15000,
            25000,
            22000,
            16000
        }
    };

    /**
     * Both rows hold 19 values, so index j means the same slot in each row. Keep the two lengths
     * equal when editing.
     */
    private static int[][] array3 = {{
        	104, 92, 98, 96, 
        	102, 100, 
        	105, 104, 
        	96, 
        	102, 100, 92, 
        	99, 98, 
        	107, 90, 84,
        	109, 100,
        },
        {
        	
        	221000, 286000, 
        	252000, 238000,
        	121600, 184000, 
        	178000, 
        	210000, 222000, 
        	214000, 198000, 
        	219000, 216000, 205000, 
        	272000, 254000, 234000,
        	125220, 153180
        	
        }
    };
    /**
     * 15 hex-digit strings. The last three are identical, so indexes 12, 13 and 14 yield the same
     * text.
     */
    private static String[] messageTxt = {
        "53A7E06F8081",
        "46688BE0A280A6",
        "53A7E06F928B7FE071A99A8B7FE09E8093",
        "53A7E06F928B7FE08B805FB1E088748A",
        "53A7E06F928B7FE08B7F80817D9EE070A9",
        "2F7FA99A81E08B805FB1E0706C8B",
        "53A7E071618CE07F815C",
        "53A7E06F928B7FE06F80A3B1788BE08B7F80817D9E",
        "135C8CE0A280A6E088808178A3E0AFA7",
        "53A7E0AFA9988B7FE0AFA7E0806DA3",
        "2F7F9281E0A15C8CE0468079E07F819981",
        "53A7E080948B",
        "53A7E0A2806A8B",
        "53A7E0A2806A8B",
        "53A7E0A2806A8B"
    };

    /**
     * 8 rows of 5 values. Every row never decreases and ends at 100, and several rows repeat 100
     * at the end. Changing a value should keep each row non-decreasing and capped at 100.
     */
    private static int[][] array8 = {
        {
            30, 40, 80, 90, 100
        },
        {
            40, 70, 80, 90, 100
        },
        {
            50, 70, 80, 90, 100
        },
        {
            60, 70, 90, 95, 100
        },
        {
            60, 80, 90, 100, 100
        },
        {
            70, 80, 90, 100, 100
        },
        {
            80, 90, 100, 100, 100
        },
        {
            90, 100, 100, 100, 100
        }
    };
    /**
     * 4 entries, each a pair of hex-digit strings. Index 0 and 1 of a pair must both exist.
     */
    private static String dialogs[][] = {
        {
            "136D9EE08B806DA2E0807DE0A280938B7FE0A280A4E08BA39281E08A9981",
            "8A9A81E06E618BE071798BE0A18178A3E0A28086E0E1728AE0805E8B7F"
        },
        {
            "136D9EE08B806DA2E06F5D6FE06E5F8BE08B80616FE08A9981",
            "8060B1E06FA78B7FE088808178A3E0AFA7E0AF9981E06F5D6FE06E5F8BE08A9981"
        },
        {
            "136D9EE08B806DA2E06F8079E07197E08B805FB1E08A9981",
            "8060B1E06FA78B7FE088808178A3E0AFA7E0AF9981E06F5D6FE06F8079E07197E08B805FB1E08A99"
        },
        {
            

            "136D9EE08B806DA2E06F5D6FE0A15E8BE08B805FB1E08A9981",
            "8060B1E06FA78B7FE088808178A3E0AFA7E0AF9981E06F5D6FE0A15E8BE08B805FB1E08A99"
        }

    };
    /**
     * Rows have 4 different lengths (6, 14, 4 and 3), so indexing must use each row's own length.
     * Row 1 steps by 5: entry k is 2 + 5k, from 2 at k = 0 up to 67 at k = 13.
     */
    private static int[][] array10 = {
        {
            10, 20, 30, 40, 50, 60
        },
        {
            2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67
        },
        {
            5, 11, 16, 21
        },
        {
            9, 19, 29
        }
    };
    /**
     * Colours are 24-bit 0xRRGGBB values with no alpha byte, the form Graphics.setColor(int)
     * accepts. There are 10 entries, and the first and last are the same colour.
     */
    public static final int[] palette = {
        0xF3C226, 0xF9F292, 0xD22D03, 0xF93E04, 0xDD1501, 0xB91303,
        0xFF9A95, 0xFFFBB7, 0xAC1503, 0xF3C226
    };
    private Image[] frameImages;
    private Image[] buttonImages;
    private Image[] iconImages;
    private Image logoImage;
    private Image backgroundImage;
    private Image[] unitImages;
    private Image[] effectImages;
    private Image[] bulletImages;
    private Image[] enemyImages;
    private Image[] bossImages;
    private Image[] itemImages;
    private Image[] numberImages;
    private Image[] menuImages;
    private Image[] tileImages;
    private Image[] explosionImages;
    private Image[] hudImages;
    private int step = 0;
    private String[] arr5;
    private String[] arr6;
    private String[] arr7;
    private String[] arr8;
    private int[][] arr9;
    private String[] names;
    private String[] msgs;
    /**
     * The Unicode escapes are translated before the source is parsed, so this text does not depend
     * on the source file's encoding. It holds 15 separate lines.
     */
    private static String[] notices5 = {"\u0110\u0103ng t\u1ea3i \u0111i\u1ec3m s\u1ed1 c\u1ea7n khai th\u00f4ng",
            "d\u1ecbch v\u1ee5 m\u1ea1ng v\u00e0 ", "k\u1ebft n\u1ed1i internet, m\u1ed7i l\u1ea7n",
            "\u0111\u0103ng t\u1ea3i c\u1ea7n l\u01b0u l\u01b0\u1ee3ng GPRS ",
            "\u00edt nh\u1ea5t l\u00e0 1KB. T\u00ean t\u00e0i kho\u1ea3n ", "do ch\u1eef la tinh v\u00e0 s\u1ed1 ",
            "h\u1ee3p th\u00e0nh v\u00e0 kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 ",
            "tr\u1ed1ng v\u1ecb tr\u00ed \u0111\u1ea7u ti\u00ean.",
            "Khi \u0111\u0103ng t\u1ea3i th\u00e0nh t\u00edch s\u1ebd k\u1ebft ",
            "n\u1ed1i internet trong th\u1eddi gian ng\u1eafn,", "kh\u00f4ng s\u1ea3n sinh c\u01b0\u1edbc ph\u00ed ",
            "c\u1ea3 th\u00e1ng, b\u1ea1n h\u00e3y y\u00ean t\u00e2m ", "s\u1eed d\u1ee5ng. C\u00f4ng ty",
            "s\u1ebd \u0111\u1ecbnh k\u1ef3 t\u1ed5 ch\u1ee9c ",
            "c\u00e1c gi\u1ea3i th\u01b0\u1edfng th\u00e0nh t\u00edch. "};
    private int index;

    private int[][] arr1;
    private int[][] arr4;
    private int[][] arr3;
    private String[] reqNames;
    private FontRenderer fontRenderer;
    /**
     * Three slots, all 0 at start, and static, so they outlive any single canvas.
     */
    private static int[] requests = new int[3];
    private int[] currHp;
    private LoginScreen engine;
    private Player player2;
    // random generator
    private Random random;
    private int frameCount;
    private boolean isPaint;
    private boolean isRunning;
    
}
