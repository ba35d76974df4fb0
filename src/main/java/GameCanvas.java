import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs its own loop thread. Most game state is static, so it lives as long
 * as the class, not as long as one canvas.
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
    static PlayerStats playerStats = null;

    private Midlet midlet;


    /**
     * Selects the screen that paint draws. The starting value -2 matches no case, so until it
     * changes, paint draws only the message overlays, if they are set.
     */
    public static int screenState = -2;


    /**
     * A plain Object kept only to be locked on. Being public, any class holding this canvas can
     * synchronize on the same monitor.
     */
    public Object locker = new Object();

    public boolean isGettingDataSave = false;


    // music
    public static boolean musicOn = true;


    // counter
    private static int counter3 = 0;

    public  static int counter2 = 0;


    /**
     * 3 rows of 5 ints, all zero until written.
     */
    private int[][] trungbinh = new int[3][5];


    private String[] chuoi;



    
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


    private static int[][] gradeScores = {
            	
            {120, 90, 60, 41},{ 150, 112, 75, 52},{ 180, 135, 90, 62},{ 210, 157, 105,  73},{ 240, 180,  120,  84},
            {540, 405, 270, 189},{ 640, 480, 320, 224},{ 740, 630, 420, 294},{ 840, 730, 520, 394},{ 940, 830, 620, 494},{ 940, 830, 620, 494}


    };

    
    /**
     * 70 entries starting at 0. The largest, 2,000,000,000, fits in an int but leaves only
     * 147,483,647 below Integer.MAX_VALUE, so adding to it in int arithmetic can wrap negative.
     */
    private static int[] levelThresholds = {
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
    private static String itemNameCodes[][] = {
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
     * Row lengths are 72, 72 and 7, the same as the first three rows of itemNameCodes, so entry j
     * of a row here sits at the same index as string j there. Add or remove entries in both tables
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
     * Two rows of 19 entries. The gameplay marquee appends songData[0][k] to songTitles[k], with k
     * = stageData[selectedIndex][0], so row 0 needs an entry for every item index a stage can name.
     */
    private static int[][] songData = {{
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
    private static String[] levelTitles = {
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
     * There are 8 rows, one per 10 levels of dancerLevel. Each row holds rising thresholds out of
     * 100 for attempts 1 to 4; the fifth column is not read in this loop.
     */
    private static int[][] hitChances = {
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
    private static String levelMessages[][] = {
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
    private static int[][] messageLevels = {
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
     * Colours are 0xRRGGBB ints. The panels use index 9 as their background, 8 for value boxes,
     * and 6 and 7 for selected and unselected cells.
     */
    public static final int[] palette = {
        0xF3C226, 0xF9F292, 0xD22D03, 0xF93E04, 0xDD1501, 0xB91303,
        0xFF9A95, 0xFFFBB7, 0xAC1503, 0xF3C226
    };

    private Image[] frameImages;

    // Game background
    private Image[] buttonImages;

    private Image[] iconImages;

    private Image logoImage;

    private Image backgroundImage;

    private Image[] unitImages;

    private Image[] effectImages;

    private Image[] logoImages;

    private Image[] enemyImages;

    private Image[] bossImages;

    private Image[] itemImages;

    private Image[] numberImages;

    private Image[] menuImages;

    private Image[] tileImages;

    private Image[] explosionImages;

    private Image[] titleImages;

    //引导关卡变化序号
    private int tutorialStep = 0;

    private String[] arr5;

    private String[] arr6;

    private String[] arr7;

    private String[] arr8;

    private int[][] arr9;


    private String[] names = new String[]{"", "", ""};

    private String[] msgs;

    /**
     * The Unicode escapes are translated before the source is parsed, so this text does not depend
     * on the source file's encoding. It holds 15 separate lines.
     */
    private static String[] uploadNotes = {"\u0110\u0103ng t\u1ea3i \u0111i\u1ec3m s\u1ed1 c\u1ea7n khai th\u00f4ng",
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

    private LoginScreen loginScreen;

    private Player player2;


    // random generator
    private Random random = new Random();

    private int frameCount;

    private boolean isPaint;

    public boolean isRunning = false;


    public Object lock = new Object();

    public static int frameCounter2 = 0;

    private String[] songTitles = new String[]{"Gee - SNSD", "Aloha Cool", "I don't care - 2NE1", "Sức khỏe dồi dào", "Please tell me why", "Number 1 - Big Bangy", "Beautiful", "Abracadabra", "Bánh kem ngọt", "Chỉ là quá khứ", "Lucky Twice", "Spun", "Nếu", "Đơn côi", "What goes around comes around", "Giấc mơ thiên đường", "Poker Face", "Hợp", "Bước"};

    private String[] categoryNames = new String[]{"Cá nhân", "Khiêu vũ", "Khiêu vũ tự do", "Đồng bộ", "Phổ thông", "Tự do"};

    private String[] tierNames = new String[]{"Đóng", "Mở"};

    private String[] sceneNames = new String[]{"Trượt tuyết", "Giáng sinh vui vẻ", "Tử cấm thành", "Chơi nhạc ", "Sân bóng rổ", "Tinh tú"};

    private int[][] stageData = new int[3][4];

    private String[] tutorialTexts = new String[]{"E2818BE06F805E8CDDE0A29281E0895EE0A2A09DE0A280A6E088808178A3E0AFA7E02F8060E02F8060DEE02460B1E09FA35C8BE0A15DA2E088B5E08B80A98B7FE071978B7FE0A25D6FE0895E8AE08A6CA3E06FA65CE0A29281DE",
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

    private String[] helpLines = new String[]{"Các phím số : 2, 4, 6, 8", "thay cho phím các mũi tên ", "tương ứng với trên, trái", "phải, dưới. Phím số 5", "thay cho phím giữa", "Phím bên trái : Xác nhận", "Phím bên phải: ", "gọi lại menu chính hoặc", "quay lại", "Khi mới vào làm", "theo các hướng dẫn", "ấn theo các phím", " mũi tên hiển thị ", "sau đó nhanh chóng", "ấn phím 5 hoàn", "thành 1 bước nhảy", "Perfect: ", "Ấn chính xác nhịp điệu;", "Great: ", "Có một chút sai sót, ", "lệch một chút so với", "nhịp điệu; ", "Cool: ", "khó khăn lắm mới", "hoàn thành bước nhảy;", "Bad: ", "bắt đầu không tốt hoặc ", "đơn giản là không ", "theo kịp  bước nhảy; ", "“Miss: lỡ bước nhảy”.", "Nhân vật level càng cao ", "bước nhảy càng khó hơn.", "Sau level 10, ở nhịp hiện", "tại, nếu không ấn phím", "hoàn thành tiết tấu ", "hoặc trượt, thì nhịp sau sẽ", "lặp lại phương hướng;", "sau level 30, ở nhịp hiện tại", "nếu không ấn phím", "hoàn thành tiết tấu", "hoặc trượt, thì nhịp sau sẽ", "lặp lại phương hướng", "và số lần ấn phím", "trở lại số nhỏ nhất;", "sau level 60, ở nhịp hiện tại", "nếu không ấn phím", "hoàn thành tiết tấu hoặc ", "trượt, thì nhịp sau sẽ", "lặp lại phương hướng,", "số lần ấn phím", "trở lại số nhỏ nhất và ", "nghỉ 1 tiết tấu."};

    private int selectedIndex = 0;

    private int[][] stats = new int[3][4];

    private int[][] attackValues = new int[3][7];

    /**
     * Three slots by five entries. State 41 reads it with selectedIndex and cursor.
     */
    private int[][] cellTimes = new int[3][5];


    private FontRenderer textRenderer;


    // animation of each slot
    private int[] danceMoves = new int[3];


    static int frameCounter = 0;


    private boolean paintPending = false;


    private boolean running = true;


    private int lastScreen = 0;


    private boolean aboveLevelFive = false;

    // selected menu entry
    static int cursor = 0;

    static int stepsDone = 0;

    private static int maxCombo = 0;

    private static long startTime = 0L;

    private static long danceStart = 0L;

    private static long pauseTime = 0L;

    private static long timeEnd = 0L;

    private static int[] resultCounts = new int[3];

    private static int level = 1;

    private static int speed = 1;

    private static int[][] beatPatterns;

    private static int beatCount = 0;

    private static int beatPosition = 0;

    private static int beatTick = 0;

    /**
     * Row 0 holds the player's counts and rows 1 and 2 hold the opponents'. Columns 1 to 4 count
     * which attempt hit, column 5 counts full misses, and column 0 counts the 50% extras.
     */
    private static int[][] judgeCounts = new int[3][6];

    private static long currentTime = 0L;

    private static boolean paused = false;

    private boolean loaded = false;


    private int scrollX = 0;

    private int scrollY = 0;

    private boolean[] flags2 = new boolean[2];

    private int[] patternIndex = new int[2];

    // per-slot values; [slot][0] decides the leading slot
    private int[][] scores = new int[3][2];

    private int animFrame = 0;

    private int animTick = 0;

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

    static boolean busy = false;

    private static int busyTicks = 0;

    private int[] previewLook = new int[7];

    private static Graphics offscreenGraphics;

    private int stepDelay = 10;

    private int[] choiceCounts = new int[6];

    private boolean inputLocked = false;

    private int inputIndex = 0;

    private String[] labelCodes = new String[]{"2F5C8A", "2FAD"};


    private int messageIndex = 0;

    /**
     * The pattern 25, 28, 13 repeats three times, giving nine entries.
     */
    private static int[] frameDurations = {25, 28, 13, 25, 28, 13, 25, 28, 13};

    private static int direction = 1;

    private static int phase = 0;

    private int[] cloudPos = new int[6];

    /**
     * Sparkle state: 4 slots of 4 ints, read as noteTimes[field + slot * 4].
     */
    private int[] noteTimes = new int[16];

    /**
     * Two bubble tables, picked by type % 2. Each holds 24 (x offset, y) pairs at index ((row * 4)
     * + col) * 2.
     */
    private int[][] bubblePositions = new int[2][48];

    private int[] noteStates = new int[9];

    private int[] comboDigits;

    private static int[][] danceTable;

    private int[][] arrowPositions;

    private int[][] arrowStates;

    private static int[][] rankTable;

    private static int[] rankScores;

    private int scrollOffset = 0;

    private int scrollLimit = 0;

    // slot draw order; [0] is the leading slot
    private int[] slotOrder = new int[3];

    private String inputText = "";

    private int inputCursor = 0;

    private int pendingScreen = -1;

    private int pendingParam = 1;

    boolean waiting = false;

    String[] messages = new String[2];

    private String replyText = "";

    private boolean replyReady = false;

    private static int tickCount = 0;


    // animation timers per slot
    private static int[] danceTicks = new int[3];


    private Player musicPlayer;

    // below 2 the stack is hidden; 1..4 also show a bonus image
    private static int judgeTicks = 0;

    private static long endMargin = 0L;

    /**
     * Indexed by leadingSlot in drawStatusBanner, so leadingSlot must stay in 0..2.
     */
    private static int[] nextDanceMoves = new int[3];

    // number of cells drawn in a stack row
    private static int sequenceLength = 1;

    private static int maxSequenceLength = 1;

    // per cell: [0] = display state, [1..3] = value per row
    private static int[][] arrowSequence;

    private static int bonusHits = 0;

    private static boolean newSequencePending = false;

    private boolean beatJudged;

    // renders the slot characters
    private AvatarRenderer avatarRenderer;

    private int dancerLevel;

    private int bonus;

    private int judgement;

    private int loadStep;

    private ShopRenderer shopRenderer;

    private static int frameStep = 0;

    /**
     * selectedMode is drawn from randomIndex(9), so this table needs at least 9 entries.
     */
    private static int[] beatTimings = {25, 28, 13, 25, 28, 13, 25, 28, 13};

    private static int beatIndex = 1;

    private static int selectedMode = 0;

    private int[] fanWidths;

    /**
     * Two turn points per line. Entry line * 2 ends a counter-clockwise run and entry line * 2 + 1
     * ends a clockwise run.
     */
    private static int[][] turnPoints;

    /**
     * Per line: head x, head y and direction. Direction 0 runs clockwise and 1 counter-clockwise
     * along the left, top and right screen edges.
     */
    private int[][] lineHeads;

    private int[][] rayEnds;

    private static int[][] boxPositions;

    private static int[] lineColors;

    private static int pendingKey = 0;

    private InputForm inputForm;

  public static boolean active;

  public static int scrollIndex;

  private int reversedCount;

  private int cursorRow2;

    static int currentIndex = 0;

    private static int bonus2 = 0;

   static int lastKey = 0;

    /**
     * Set to true just before setMode on paths that return to a list screen after a purchase or a
     * filter change.
     */
    private static boolean forceRefresh = false;

  private boolean lastPageShown;

    // last leading slot (0/1/2)
    private int leadingSlot;

  private int lastTrack;

  boolean messageShown;

  
  private String[] storedSongNames;

	private int musicId = 0;

	private static int animPhase = 0;

  private static int animStep;

  private int soundMode;

    private static int musicTab = 0;

	public boolean pause = false;

	private static int screenWidth = 0;

	public static int num = 0;


	/**
	 * Colours are 0xRRGGBB ints, and the first entry is repeated at the end.
	 */
	public static final int[] PALETTE = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119,
		11277571, 15974950};


	private Image[] backgroundImages;

	private Image[] statusImages;

	private Image levelDigits;

	private Image scoreDigits;

	private Image[] loadingImages;

	private Image[] lessonImages;

	private Image[] icons;

	private Image[] roundFrames;

	private Image[] arrowImages;

	private Image[] countdownFrames;

	private Image[] bubbleImages;

	private Image field;

	private Image bgImage;

    private static int frameCounter3 = 0;

    private InventoryItem[] items = null;

    /**
     * Left x of the scrolling name in the settings screen; paint decrements it each frame. 135
     * equals the x used for names short enough not to scroll, so the first scrolling frame starts
     * where the static text sits.
     */
    private int nameScrollX = 135;

    /**
     * Face 0 and style 0 are SYSTEM and PLAIN. Size 8 is SMALL here, and size 0 below is MEDIUM.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);

    private static Font mediumFont = Font.getFont(0, 0, 0);

    static boolean ready = false;

    static int pendingIndex = 0;

    static int pendingCount = 0;

    static boolean pendingRequest = false;

    static InventoryItem currentEntry = null;

    private static int count = 0;

    private static Graphics currentGraphics;

    private String noticeText;

    private boolean noticePending;

    static String currentName = "";

    static int currentCount = 0;

    private String entry;

    private boolean confirmed = false;

    static int musicTime = 0;

    static int soundTime = 0;
    // set when the leading slot changes, cleared after the redraw
    private int leaderChanged;

    static boolean dirtyFlag = false;

    static String uploadName = "";

    /**
     * Ten packed RGB values; index 0 and index 9 hold the same value.
     */
    public static final int[] COLORS = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119,
            11277571, 15974950};

    static int hintLevel = 1;

    private static int uploadLevel = 0;

    private static int uploadPoints = 0;

    private static int uploadExp = 0;


	static boolean saveFileHasUpdated = false;


    static int stepCounter = 0;

  
  static
  {
    frameCounter2 = 0;
    cursor = 0;
    musicTab = 0;
    judgeTicks = 0;
    startTime = 0L;
    danceStart = 0L;
    endMargin = 0L;
    timeEnd = 0L;
    nextDanceMoves = new int[3];
    sequenceLength = 1;
    maxSequenceLength = 1;
    stepsDone = 0;
    beatTick = 0;
    bonusHits = 0;
    judgeCounts = new int[3][6];
    currentTime = 0L;
    newSequencePending = false;
    animPhase = 0;
    animStep = 0;
    
    danceTicks = new int[3];
    

    cursor = 0;
    // -2 is the screen state before any setMode call.
    screenState = -2;bonus2 = 0;lastKey = 0;playerStats = null;forceRefresh = false;
    active = true;
    scrollIndex = 0;

    // beatIndex starts at 1 here, but resetLevel sets it to 0 for each run.
    beatIndex = 1;

    boxPositions = null;
    lineColors = null;
    pendingKey = 0;
  }


    public GameCanvas(Midlet midlet) {
        String[] codedLabels = {"1263A2E0716AA3", "46A09DE07F81A49E",
                "E2799EE080618B7F", "135E81E07167A2", "2D81788BE0807D",
                "46808C5DA2"};
        int[] layoutPoints = {135, 282, 83, 313, 175, 344, -36, 340, 49, 371, 91, 351, 73, 385, 155, 372};
        loginScreen = new LoginScreen(this);
        textRenderer = new FontRenderer();

        setFullScreenMode(true);
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);

        randomIndex(7);

        entry = "";
        loadData();
        // judgeCounts is static, so a canvas built after an earlier one would otherwise inherit the
        // old values. The field initializer zeroes it only once, when the class loads.
        for (int i = 0; i < 6; i++) {
            judgeCounts[0][i] = 0;
            judgeCounts[1][i] = 0;
            judgeCounts[2][i] = 0;
        }

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 4; j++) {
                // Shift binds looser than addition, so the index is ((4*i + j) * 2) + 1. That
                // gives the odd slots 1 to 47. Example: i=2, j=3 gives slot 23 holding -40 + 160 =
                // 120. All four slots of a group share one value, from -40 for i=0 up to 360 for
                // i=5.
                bubblePositions[0][1 + ((i << 2) + j << 1)] = -40 + i * 80;
                bubblePositions[1][1 + ((i << 2) + j << 1)] = -40 + i * 80;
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

        // Java's % keeps the sign of the dividend, so nextInt() % bound lies between -(bound-1)
        // and bound-1. Math.abs then folds it into 0 to bound-1. Example: -9 % 7 is -2, which
        // returns 2. The remainder is never Integer.MIN_VALUE, so abs cannot overflow. A bound of
        // 0 throws ArithmeticException.
        return Math.abs(this.random.nextInt() % bound);
    }


    protected final void showNotify() {
    }


    /**
     * Called when the canvas leaves the screen. Sound stops first, whatever the state.
     */
    protected final void hideNotify() {
        stopTrack();

        // Makes sure a repaint is still pending when the canvas is shown again.
        this.paintPending = true;

        // Only state 8 is converted. Any other state keeps its times unchanged.
        if (screenState == 8) {
            // Turns absolute times into offsets from currentTime, so they survive the hidden
            // period. Example: timeEnd 50000 at currentTime 42000 becomes 8000, the time still
            // left.
            timeEnd -= currentTime;
            danceStart -= currentTime;
            // State 9 marks that timeEnd and danceStart now hold offsets, not absolute times.
            screenState = 9;
        }
        // run() loops while the flag is true, so it stays true while the canvas is hidden.
        this.running = true;
    }



    public final void run() {

        while (running) {
            // wait until any holder of the lock releases it
            synchronized (lock) {}

            switch (screenState) {
                case 0:


                    // Wrapping keeps frameCounter between 0 and 30000.
                    if (frameCounter >= 30000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 1:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 2:
                    // The counter is held still until frameStep exceeds 6.
                    if (frameStep > 6) {
                        if (frameCounter >= 40000) {
                            frameCounter = 0;
                        } else {
                            frameCounter++;
                        }
                    }
                    break;
                case 8:


                    if (frameCounter >= 30000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }

                    // Stage types up to 2 animate only track 0, while higher types animate all
                    // three tracks.
                    if (stageData[selectedIndex][1] <= 2) {
                        // Each animation frame is held for 3 ticks, so 4 frames count from 0 to
                        // 11. After that the position resets and the next animation comes from
                        // nextDanceMoves.
                        if (danceTicks[0] < avatarRenderer.frames[danceMoves[0]].length * 3 - 1) {
                            ++danceTicks[0];
                        } else {
                            // flags2[1] is cleared only when a nonzero animation on track 0
                            // finishes.
                            if (flags2[1] && danceMoves[0] != 0) {
                                flags2[1] = false;
                            }
                            danceTicks[0] = 0;
                            danceMoves[0] = nextDanceMoves[0];
                        }
                    } else {
                        if (danceTicks[0] < avatarRenderer.frames[danceMoves[0]].length * 3 - 1) {
                            ++danceTicks[0];
                        } else {
                            if (flags2[1] && danceMoves[0] != 0) {
                                flags2[1] = false;
                            }
                            danceTicks[0] = 0;
                            danceMoves[0] = nextDanceMoves[0];
                        }
                        if (danceTicks[1] < avatarRenderer.frames[danceMoves[1]].length * 3 - 1) {
                            ++danceTicks[1];
                        } else {
                            danceTicks[1] = 0;
                            danceMoves[1] = nextDanceMoves[1];
                        }
                        if (danceTicks[2] < avatarRenderer.frames[danceMoves[2]].length * 3 - 1) {
                            ++danceTicks[2];
                        } else {
                            danceTicks[2] = 0;
                            danceMoves[2] = nextDanceMoves[2];
                        }
                    }

                    try {
                        // Opponent rows 1 and 2 only act on a tick where beatTick is 0, which
                        // happens once per 41-tick beat cycle. They also only act when the stage
                        // type is above 2 and currentTime lies strictly inside the hit window.
                        if (stageData[selectedIndex][1] > 2 && beatTick == 0 && currentTime > danceStart && currentTime < timeEnd - endMargin) {
                            int hitAttempt = 1;
                            // hitAttempt runs through attempts 1 to 4 and the first success breaks
                            // out. The hitAttempt == 4 block is reached only when all four rolls
                            // failed; it counts a miss in column 5 and sets nextDanceMoves[1] to 0.
                            while (hitAttempt < 5) {
                                // dancerLevel / 10 picks the row of hitChances, so dancerLevel must
                                // stay below 80. At 80 or above the index throws, and the catch
                                // below skips the rest of this tick.
                                if (randomIndex(100) < hitChances[dancerLevel / 10][hitAttempt - 1]) {
                                    if (hitAttempt == 1) {
                                        // On a first-attempt hit, a further 50% roll bumps column
                                        // 0 and column 1. Column 1 is bumped again just below, so
                                        // it gains 2 on this path.
                                        if (randomIndex(100) < 50) {
                                            ++judgeCounts[1][0];
                                            ++judgeCounts[1][1];
                                            scores[1][1] += randomIndex(9);
                                        }
                                    }

                                    ++judgeCounts[1][hitAttempt];
                                    scores[1][0] += gradeScores[patternIndex[0]][hitAttempt - 1];
                                    ++patternIndex[0];
                                    // When the pattern index reaches maxSequenceLength, stage types
                                    // 3 and 4 cycle it back to 0 and every other type jumps it to
                                    // 6.
                                    if (patternIndex[0] >= maxSequenceLength) {
                                        if (stageData[selectedIndex][1] != 4 && stageData[selectedIndex][1] != 3) {
                                            patternIndex[0] = 6;
                                        } else {
                                            patternIndex[0] = 0;
                                        }
                                    }
                                    // A hit leaves nextDanceMoves[1] nonzero and a full miss leaves
                                    // it 0. The tick loop loads this value into danceMoves[1] when
                                    // the current animation ends.
                                    nextDanceMoves[1] = randomIndex(10) + 1;
                                    break;
                                }

                                if (hitAttempt == 4) {
                                    ++judgeCounts[1][5];
                                    nextDanceMoves[1] = 0;
                                }
                                ++hitAttempt;
                            }

                            for (int attempt = 1; attempt < 5; ++attempt) {
                                if (randomIndex(100) < hitChances[dancerLevel / 10][attempt - 1]) {
                                    if (attempt == 1) {
                                        if (randomIndex(100) < 50) {
                                            ++judgeCounts[2][0];
                                            ++judgeCounts[2][attempt];
                                            scores[2][1] += randomIndex(9);
                                        }
                                    }

                                    ++judgeCounts[2][attempt];
                                    scores[2][0] += gradeScores[patternIndex[1]][attempt - 1];
                                    ++patternIndex[1];
                                    if (patternIndex[1] >= maxSequenceLength) {
                                        if (stageData[selectedIndex][1] != 4 && stageData[selectedIndex][1] != 3) {
                                            patternIndex[1] = 6;
                                        } else {
                                            patternIndex[1] = 0;
                                        }
                                    }
                                    nextDanceMoves[2] = randomIndex(10) + 1;
                                    break;
                                }

                                if (attempt == 4) {
                                    ++judgeCounts[2][5];
                                    nextDanceMoves[2] = 0;
                                }
                            }
                        }

                        currentTime = System.currentTimeMillis() - startTime;
                        musicPlayer.getMediaTime();
                        if (currentTime >= timeEnd) {
                            stopTrack();
                            if (stageData[selectedIndex][1] > 2) {


                                // Beating both opponents doubles the score gain and gives 170% of
                                // scores[0][1] in stat 2. Beating only one gives 85%, and
                                // beating neither adds nothing. The integer division truncates:
                                // with 40 the gain is 68 or 34, and with 7 at 85% it is 5.
                                if (scores[0][0] > scores[1][0] && scores[0][0] > scores[2][0]) {
                                    stats[selectedIndex][0] = (scores[0][0] << 1) + stats[selectedIndex][0];
                                    stats[selectedIndex][1] = stats[selectedIndex][1] + judgeCounts[0][1];
                                    stats[selectedIndex][2] = (scores[0][1] * 170 / 100) + stats[selectedIndex][2];
                                    stats[selectedIndex][3] = stats[selectedIndex][3] + (scores[0][1] << 1);
                                } else if (scores[0][0] > scores[1][0] || scores[0][0] > scores[2][0]) {
                                    stats[selectedIndex][0] = scores[0][0] + stats[selectedIndex][0];
                                    stats[selectedIndex][1] = stats[selectedIndex][1] + judgeCounts[0][1];
                                    stats[selectedIndex][2] = (scores[0][1] * 85 / 100) + stats[selectedIndex][2];
                                    stats[selectedIndex][3] = stats[selectedIndex][3] + scores[0][1];
                                }
                            } else {
                                // Stage types up to 2 have no opponents and always get the
                                // single-win reward.
                                stats[selectedIndex][0] = scores[0][0] + stats[selectedIndex][0];
                                stats[selectedIndex][1] = stats[selectedIndex][1] + judgeCounts[0][1];
                                stats[selectedIndex][2] = (scores[0][1] * 85 / 100) + stats[selectedIndex][2];
                                stats[selectedIndex][3] = stats[selectedIndex][3] + scores[0][1];
                            }
                            // The stats must be updated before saving, and the save must happen
                            // before switching to mode 15.
                            saveData();
                            setMode(15);
                        }

                        // beatTick counts ticks within a beat. It restarts at 1 when currentTime
                        // equals danceStart exactly, climbs to 40, then drops to 0. The drop to 0
                        // arms the opponent block on the next tick. That makes one cycle last at
                        // least 41 × 50 ms of sleep.
                        if (currentTime == danceStart) {
                            beatTick = 1;
                            pendingKey = 0;
                        } else {
                            if (beatTick < 40) {
                                ++beatTick;

                                if (!flags2[0] && !flags2[1] && currentTime > danceStart && currentTime < timeEnd - endMargin) {
                                    processInput();
                                }

                                // On tick 38 a pending flags2[0] is cleared. If none is pending
                                // and dancerLevel is at least 10, the level is reset instead.
                                if (beatTick == 38) {
                                    if (flags2[0]) {
                                        pendingKey = 0;
                                        flags2[0] = false;
                                    } else if (dancerLevel >= 10) {
                                        resetSequence(!beatJudged);
                                    }
                                }
                            } else if (beatTick == 40) {

                                if (!flags2[0] && !flags2[1] && currentTime > danceStart && currentTime < timeEnd - endMargin) {
                                    processInput();
                                }

                                beatTick = 0;
                                beatJudged = false;
                            }

                            if (bonusHits == 41) {
                                bonusHits = 0;
                                stepsDone = 0;
                                judgeTicks = 0;
                            }

                            // judgeTicks stops at 41. From then on it clears nextDanceMoves[0] and
                            // the bonus on every tick until bonusHits reaches 41 and resets the
                            // counters.
                            if (judgeTicks < 41) {
                                ++judgeTicks;
                            } else if (judgeTicks == 41) {
                                nextDanceMoves[0] = 0;
                                judgement = 0;
                                bonus = 0;
                            }

                            // Only the first sequenceLength rows of arrowSequence are cleared after
                            // the reroll.
                            if (newSequencePending) {
                                randomizeCells();
                                for (int i = 0; i < sequenceLength; ++i) {
                                    arrowSequence[i][0] = 0;
                                }
                                beatJudged = true;
                                newSequencePending = false;
                            }
                        }
                        // beatIndex advances once every 3 frames. When it reaches
                        // beatTimings[selectedMode] - 1, a new random mode is picked. For example,
                        // mode 2 (13) restarts after 12 steps, which is 36 frames.
                        if (frameCounter % 3 == 0) {
                            if (beatIndex == beatTimings[selectedMode] - 1) {
                                selectedMode = randomIndex(9);
                                beatIndex = 0;
                            } else {
                                ++beatIndex;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 11:


                    // Steps 1, 8 and 11 wait 30 ticks and then advance. Steps 7 and 10 loop the
                    // counter from 0 to 41 without advancing. Step 4 advances only when the
                    // counter is 6 while loadStep is 1.
                    switch (tutorialStep) {
                        case 1:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            ++tutorialStep;
                            break;
                        case 8:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            loadStep = 0;
                            ++tutorialStep;
                            break;
                        case 10:
                            if (frameCounter < 41) {
                                ++frameCounter;
                                break;
                            }

                            frameCounter = 0;
                            break;
                        case 11:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            loadStep = 0;
                            ++tutorialStep;
                            break;
                        case 4:
                            if (frameCounter < 120) {
                                ++frameCounter;
                            } else {
                                frameCounter = 0;
                            }

                            // loadStep must already be 1 from outside this loop, otherwise step 4
                            // never advances.
                            if (frameCounter == 6 && loadStep == 1) {
                                loadStep = 0;
                                ++tutorialStep;
                            }
                            break;
                        case 7:
                            if (frameCounter < 41) {
                                ++frameCounter;
                                break;
                            }

                            frameCounter = 0;
                            break;
                    }
                    break;
                case 22:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 29:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 14:

                    if (cursor == 0) {
                        if (inputForm != null) {
                            // Result OK copies the typed text into names and hands the display back
                            // to this canvas.
                            if (inputForm.result == Command.OK) {
                                names[selectedIndex] = inputForm.text;
                                display.setCurrent(GameCanvas.this);
                                inputForm = null;
                            }
                        }
                    }
                    break;
                case 21:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        if (frameCounter >= 40000) {
                            frameCounter = 0;
                        } else {
                            frameCounter++;
                        }
                        break;
                    }
                    break;
                case 32:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 30:

                    // Screen 30 is a one-shot setup. The layout tables are copied element by
                    // element into fresh arrays.
                    try {
                        loadGameImages();
                        selectedIndex = 0;
                        cursor = 0;
                        fanWidths = null;
                        fanWidths = new int[3];
                        turnPoints = null;
                        turnPoints = new int[6][2];
                        int[][] anchorCoords = {{0, 24}, {240, 24}, {0, 24}, {240, 24}, {0, 72}, {240, 72}};

                        for (int row = 0; row < 6; ++row) {
                            for (int col = 0; col < anchorCoords[row].length; ++col) {
                                turnPoints[row][col] = anchorCoords[row][col];
                            }
                        }


                        lineHeads = null;
                        lineHeads = new int[3][3];
                        int[][] buttonCoords = {{40, 0, 0}, {80, 0, 0}, {160, 0, 1}};
                        for (int row = 0; row < 3; ++row) {
                            for (int col = 0; col < buttonCoords[row].length; ++col) {
                                lineHeads[row][col] = buttonCoords[row][col];
                            }
                        }
                        rayEnds = null;
                        rayEnds = new int[3][2];
                        int[][] spriteCoords = {{40, 0}, {80, 0}, {160, 0}};
                        for (int row = 0; row < 3; ++row) {
                            for (int col = 0; col < spriteCoords[row].length; ++col) {
                                rayEnds[row][col] = spriteCoords[row][col];
                            }
                        }

                        boxPositions = null;
                        boxPositions = new int[3][2];
                        int[][] buttonBoxCoords = {{34, 65}, {135, 65}, {188, 98}};
                        for (int row = 0; row < 3; ++row) {
                            for (int col = 0; col < buttonBoxCoords[row].length; ++col) {
                                boxPositions[row][col] = buttonBoxCoords[row][col];
                            }
                        }
                        lineColors = null;
                        lineColors = new int[3];
                        int[] colors = {0xA5A689, 0xA5A689, 0xEDEEC5};
                        for (int row = 0; row < 3; ++row) {
                            lineColors[row] = colors[row];
                        }
                        frameCounter = 55;
                        if (shopRenderer == null) {
                            shopRenderer = new ShopRenderer();
                        }

                        frameCounter = 60;
                        // Only the last assignment to frameCounter survives, so the screen starts
                        // at 100.
                        frameCounter = 100;
                        this.repaint();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This runs after the try, so setup is not repeated even if loading throws.
                    screenState = 2;
                    playTrack(3, 255);


                    break;
                case 40:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                default:

            }
            // Screen 0 runs without sleeping.
            if (screenState != 0) {
                delay(50);
            }
            // On screen 0 the repaint is skipped when cursor % 2 is 1.
            if (screenState != 0 || cursor % 2 != 1) {
                repaint();
            }
        }
    }


    /**
     * An interrupt is printed and swallowed; only clearing running ends the loop.
     */
    private static void delay(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }


  // Switches to the given screen, preparing its state first; screen 19 is shown while switching.
  public final void setMode(int newScreen)
  {
    // The previous screen is saved in lastScreen before screenState is overwritten with the
    // transition screen 19.
    this.lastScreen = screenState;
    screenState = 19;
    // Modes 0 and 1 skip the immediate repaint. Every other mode has screen 19 painted before its
    // preparation runs.
    if ((newScreen != 0) && (newScreen != 1)) {
      serviceRepaints();
    }
    try
    {
      // Mode numbers not listed here only get their images loaded and then become the current
      // screen.
      switch (newScreen)
      {
      case 0: 
        this.frameCounter = 0;
        cursor = 0;
        break;
      case 1: 
        this.frameStep = 0;
        cursor = 0;
        break;
      case 2: 
        cursor = 0;
        for (int idx = 0; idx < 6; idx++)
        {
          judgeCounts[0][idx] = 0;
          judgeCounts[1][idx] = 0;
          judgeCounts[2][idx] = 0;
        }
        for (int idx = 0; idx < 6; idx++) {
          for (int j = 0; j < 4; j++)
          {
            // Because + binds tighter than <<, the index is 1 + 2 * (4 * idx + j), which covers
            // the odd slots 1 to 47. For idx 2 and j 3 it is 23. Each group of four lanes starts
            // at y = -40 + idx * 80, so from -40 up to 360.
            this.bubblePositions[0][(1 + ((idx << 2) + j << 1))] = (-40 + idx * 80);
            this.bubblePositions[1][(1 + ((idx << 2) + j << 1))] = (-40 + idx * 80);
          }
        }
        this.fanWidths = null;
        this.fanWidths = new int[3];
        turnPoints = null;
        turnPoints = new int[6][2];
        // This is the default three-line layout. resetLevel swaps in other tables for stage types
        // 3 and 4, and entering this mode restores this one.
        int[][] anchorData = { { 0, 24 }, { 240, 24 }, { 0, 24 }, { 240, 24 }, { 0, 72 }, { 240, 72 } };
        for (int k = 0; k < 6; k++)
        {
          int j = 0;
          while (j < anchorData[k].length)
          {
            turnPoints[k][j] = anchorData[k][j];
            j++;
          }
        }
        this.lineHeads = null;
        this.lineHeads = new int[3][3];
        int[][] layoutData = { { 40, 0, 0 }, { 80, 0, 0 }, { 160, 0, 1 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < layoutData[k].length)
          {
            this.lineHeads[k][j] = layoutData[k][j];
            j++;
          }
        }
        this.rayEnds = null;
        this.rayEnds = new int[3][2];
        int[][] pointData = { { 40, 0 }, { 80, 0 }, { 160, 0 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < pointData[k].length)
          {
            this.rayEnds[k][j] = pointData[k][j];
            j++;
          }
        }
        boxPositions = null;
        boxPositions = new int[3][2];
        int[][] boxData = { { 34, 65 }, { 135, 65 }, { 188, 98 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < boxData[k].length)
          {
            boxPositions[k][j] = boxData[k][j];
            j++;
          }
        }
        lineColors = null;
        lineColors = new int[3];
        int[] colorData = { 10856073, 10856073, 15593157 };
        for (int k = 0; k < 3; k++) {
          lineColors[k] = colorData[k];
        }
        
        playTrack(3, 255);
        break;
      case 3: 
        cursor = 0;
        break;
      case 4: 
        cursor = this.soundMode;
        break;
      case 6: 
        cursor = 0;
        break;
      case 5: 
        cursor = 0;
        break;
      case 7: 
        cursor = 0;
        break;
      case 28: 
        cursor = 0;
        break;
      case 27: 
        cursor = 0;
        break;
      case 26: 
        cursor = 0;
        break;
      case 29: 
        cursor = 0;
        break;
      case 31: 
        this.cursorRow2 = 16;
        bonus2 = 0;
        currentIndex = 0;
        scrollIndex = 0;
        cursor = 0;
        Catalog.lastCategory = -1;
        Catalog.catalogItems = null;
        Catalog.pageItems = null;
        System.gc();
        break;
      case 12: 
        cursor = 0;
        break;
      case 40: 
        frameCounter2 = 0;
        animStep = 0;
        break;
      case 18: 
        stopTrack();
        this.dancerLevel = levelIndex(this.stats[this.selectedIndex][0]);
        // The ranges are derived from the level. For dancerLevel 10 they are 6, 4, 2 and 2. The
        // first is capped at 19 from level 67, the second at 6 from level 21, and the fourth at 4
        // from level 39.
        this.choiceCounts[0] = (this.dancerLevel >= 67 ? 19 : 4 + (this.dancerLevel + 4) / 5);
        this.choiceCounts[1] = (this.dancerLevel >= 21 ? 6 : 2 + (this.dancerLevel + 2) / 6);
        this.choiceCounts[2] = (this.dancerLevel > 5 ? 2 : 1);
        this.choiceCounts[3] = (this.dancerLevel < 39 ? 1 + this.dancerLevel / 10 : 4);
        InventoryItem savedPlay;
        if ((savedPlay = GameStorage.loadPlayState()) != null)
        {
          // A stored state with a positive extra value picks a music track by its order. Otherwise
          // the order is used directly as the stage number.
          if (savedPlay.getExtra() > 0)
          {
            this.storedSongNames = GameStorage.getMusicNames();
            this.musicId = savedPlay.getOrder();
            
            // If there is no names list, or the order is above its length, the track falls back to
            // 0 and the stage to 2.
            if ((this.storedSongNames == null) || (this.musicId > this.storedSongNames.length))
            {
              this.musicId = 0;
              this.stageData[this.selectedIndex][0] = 2;
            }
          }
          else
          {
            this.stageData[this.selectedIndex][0] = savedPlay.getOrder();
            this.musicId = 0;
          }
        }
        else
        {
          this.stageData[this.selectedIndex][0] = 2;
          this.musicId = 0;
        }
        this.stageData[this.selectedIndex][3] = 0;
        cursor = 0;
        
        // aboveLevelFive records whether the level is already past 5 on entry, so mode 15 announces
        // crossing it only once.
        if (levelIndex(this.stats[this.selectedIndex][0]) > 5)
        {
          this.aboveLevelFive = true;
        }
        else
        {
          this.aboveLevelFive = false;
        }
        break;
      case 8: 
        // The returned time is discarded.
        System.currentTimeMillis();
        resetLevel();
        this.avatarRenderer = null;
        this.avatarRenderer = new AvatarRenderer(this.attackValues[this.selectedIndex]);
        if (this.stageData[this.selectedIndex][1] > 2)
        {
          this.patternIndex[0] = 0;
          this.patternIndex[1] = 0;
        }
        cursor = 0;
        break;
      case 9: 
        cursor = 0;
        break;
      case 21: 
        this.dancerLevel = levelIndex(this.stats[this.selectedIndex][0]);
        for (int n = 0; n < 7; n++) {
          this.previewLook[n] = this.attackValues[this.selectedIndex][n];
        }
        this.cursorRow2 = 16;
        // forceRefresh lets one re-entry keep the current cursor. It is then cleared, so the next
        // entry resets the cursor.
        if (!forceRefresh) {
          cursor = 0;
        } else {
          forceRefresh = false;
        }
        bonus2 = 0;
        ItemFetcher.loadCatalog(cursor);
        break;
      case 14: 
        this.attackValues[this.selectedIndex][2] = 17;
        this.attackValues[this.selectedIndex][3] = 17;
        this.attackValues[this.selectedIndex][4] = 17;
        this.attackValues[this.selectedIndex][5] = 17;
        cursor = 0;
        break;
      case 32: 
        if (!forceRefresh) {
          musicTab = 0;
        } else {
          forceRefresh = false;
        }
        frameCounter2 = 0;
        ItemFetcher.loadCatalog(musicTab + 4);
        break;
      case 33: 
        cursor = 0;
        break;
      case 10: 
        cursor = 0;
        break;
      case 11: 
        this.lastPageShown = false;
        this.loadStep = 0;this.tutorialStep = 0;
        int[] states = new int[] { 1, 0, 3, 3, 3, 3, 0 };
        this.avatarRenderer = null;
        this.avatarRenderer = new AvatarRenderer(states);
        playTrack(5, 255);
        cursor = 0;
        this.tutorialStep = 0;
        break;
      case 13: 
        // Slots with an empty name enter the ordering as -1.
        int[] orderArray = sortedOrder(this.names[0].equals("") ? -1 : this.stats[0][0], this.names[1].equals("") ? -1 : this.stats[1][0], this.names[2].equals("") ? -1 : this.stats[2][0]);
        int[] validIndices = new int[3];
        int validCount = 0;
        for (int i = 0; i < 3; i++) {
          if (!this.names[i].equals(""))
          {
            validIndices[validCount] = i;
            validCount++;
          }
        }
        // selectedIndex only changes when at least one slot has a name. If all slots are empty,
        // the previous selection stays.
        if (validCount > 0) {
          this.selectedIndex = orderArray[0];
        }
        cursor = 0;
        break;
      case 15: 
        cursor = 0;
        
        // dancerLevel holds the level recorded when the stage was prepared, so a message appears
        // only if the level has risen since. A match in a later row of messageLevels overwrites the
        // message from an earlier match.
        if (levelIndex(this.stats[this.selectedIndex][0]) > this.dancerLevel) {
          for (int row = 0; row < 4; row++) {
            for (int n = 0; n < messageLevels[row].length; n++) {
              if (this.dancerLevel == messageLevels[row][n] - 1)
              {
                this.messages[0] = levelMessages[row][0];
                this.messages[1] = levelMessages[row][1];
                this.messageShown = true;
              }
            }
          }
        }
        if ((!this.aboveLevelFive) && (levelIndex(this.stats[this.selectedIndex][0]) > 5))
        {
          this.aboveLevelFive = true;
          this.messages[0] = "1380A46FE08AAB8B7FC5";
          this.messages[1] = "2FA4A2E08B7FA99D6FE080A9998B7FE07160E088809B81E071978B7F";
          this.messageShown = true;
        }
        break;
      case 38: 
        cursor = 0;
        break;
      case 22: 
        this.cursorRow2 = 0; cursor = (lastKey = 0);
        break;
      case 23: 
        cursor = 0;
        break;
      case 16: 
        cursor = (this.tutorialStep = 0);
        break;
      case 17: 
        cursor = 0;
        break;
      }
      
    }
    catch (Exception e)
    {
      // Failures during preparation are only printed. Images are still loaded and the mode still
      // becomes current.
      e.printStackTrace();
    }
    loadResources(newScreen, 0);
    screenState = newScreen;
  }

  
  // Fills the note values of the active cells; at higher levels some of them get negative values.
  private void randomizeCells()
  {
    this.reversedCount = 0;
    int i;
    // The stage type modulo 3 selects which columns get notes. Type 0 fills column 1, types 1 and
    // 2 fill columns 1 to 3, and type 2 leaves cell 0 untouched.
    switch (this.stageData[this.selectedIndex][1] % 3)
    {
    case 0: 
      // Negative notes, -1 to -4, appear only above level 5 and when stage flag 2 is 1. Their
      // chance in percent is (dancerLevel / 10 + 1) * 10, so dancerLevel 25 gives 30 and
      // dancerLevel 90 or more gives 100. reversedCount counts them. Ordinary notes are 0 to 3.
      if ((this.dancerLevel > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 0; i < sequenceLength; i++) {
          if (randomIndex(100) < (this.dancerLevel / 10 + 1) * 10)
          {
            this.reversedCount += 1;
            arrowSequence[i][1] = (-1 - randomIndex(4));
          }
          else
          {
            arrowSequence[i][1] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 0; i < sequenceLength; i++) {
        arrowSequence[i][1] = randomIndex(4);
      }
      break;
    case 1: 
      if ((this.dancerLevel > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 0; i < sequenceLength; i++) {
          if (randomIndex(100) < (this.dancerLevel / 10 + 1) * 10)
          {
            this.reversedCount += 1;
            arrowSequence[i][1] = (-1 - randomIndex(4));
            arrowSequence[i][2] = (-1 - randomIndex(4));
            arrowSequence[i][3] = (-1 - randomIndex(4));
          }
          else
          {
            arrowSequence[i][1] = randomIndex(4);
            arrowSequence[i][2] = randomIndex(4);
            arrowSequence[i][3] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 0; i < sequenceLength; i++)
      {
        arrowSequence[i][1] = randomIndex(4);
        arrowSequence[i][2] = randomIndex(4);
        arrowSequence[i][3] = randomIndex(4);
      }
      break;
    case 2: 
      if ((this.dancerLevel > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 1; i < sequenceLength; i++) {
          if (randomIndex(100) < (this.dancerLevel / 10 + 1) * 10)
          {
            this.reversedCount += 1;
            arrowSequence[i][1] = (-1 - randomIndex(4));
            arrowSequence[i][2] = (-1 - randomIndex(4));
            arrowSequence[i][3] = (-1 - randomIndex(4));
          }
          else
          {
            arrowSequence[i][1] = randomIndex(4);
            arrowSequence[i][2] = randomIndex(4);
            arrowSequence[i][3] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 1; i < sequenceLength; i++)
      {
        arrowSequence[i][1] = randomIndex(4);
        arrowSequence[i][2] = randomIndex(4);
        arrowSequence[i][3] = randomIndex(4);
      }
    }
  }

  
  /**
   * Prepares a stage run. It clears per-run state, picks the layout, grid and time limit, fills
   * the cells, and starts the music when soundMode is 0. It relies on selectedIndex and musicId
   * having been set by earlier screens.
   */
  private void resetLevel()
  {
    for (int i = 0; i < 3; i++)
    {
      nextDanceMoves[i] = 0;
      danceTicks[i] = 0;
      
      this.slotOrder[i] = i;
      this.danceMoves[i] = 0;
    }
    for (int i = 0; i < 2; i++)
    {
      this.scores[0][i] = 0;
      this.scores[1][i] = 0;
      this.scores[2][i] = 0;
    }
    for (int i = 0; i < 6; i++)
    {
      judgeCounts[0][i] = 0;
      judgeCounts[1][i] = 0;
      judgeCounts[2][i] = 0;
    }
    for (int i = 0; i < 6; i++) {
      for (int k = 0; k < 4; k++)
      {
        this.bubblePositions[0][(1 + ((i << 2) + k << 1))] = (-40 + i * 80);
        this.bubblePositions[1][(1 + ((i << 2) + k << 1))] = (-40 + i * 80);
      }
    }
    this.dancerLevel = levelIndex(this.stats[this.selectedIndex][0]);
    this.leadingSlot = 0;
    // Stage types 3 and 4 use their own screen layout.
    switch (this.stageData[this.selectedIndex][3])
    {
    case 3: 
    {
      this.fanWidths = new int[4];
      turnPoints = null;
      turnPoints = new int[8][2];
      int[][] anchorData = new int[][] { { 0, 56 }, { 240, 56 }, { 0, 56 }, { 240, 56 }, { 0, 64 }, { 240, 64 }, { 0, 64 }, { 240, 64 } };
      for (int row = 0; row < 8; row++)
      {
        int col = 0;
        while (col < anchorData[row].length)
        {
          turnPoints[row][col] = anchorData[row][col];
          col += 1;
        }
      }
      this.lineHeads = null;
      this.lineHeads = new int[4][3];
      int[][] layoutData = new int[][] { { 40, 0, 0 }, { 80, 0, 0 }, { 152, 0, 1 }, { 192, 0, 1 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < layoutData[row].length)
        {
          this.lineHeads[row][col] = layoutData[row][col];
          col++;
        }
      }
      this.rayEnds = null;
      this.rayEnds = new int[4][2];
      int[][] pointData = new int[][] { { 41, 0 }, { 81, 0 }, { 150, 0 }, { 190, 0 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < pointData[row].length)
        {
          this.rayEnds[row][col] = pointData[row][col];
          col++;
        }
      }
      boxPositions = null;
      boxPositions = new int[4][2];
      int[][] boxData = new int[][] { { 9, 74 }, { 39, 74 }, { 199, 74 }, { 231, 74 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < boxData[row].length)
        {
          boxPositions[row][col] = boxData[row][col];
          col++;
        }
      }
      lineColors = null;
      lineColors = new int[4];
      int[] colorData = new int[] { 13369343, 16768935, 13369295, 16777099 };
      for (int row = 0; row < 4; row++) {
        lineColors[row] = colorData[row];
      }
      break;
    }
    case 4: 
    {
      this.fanWidths = null;
      this.fanWidths = new int[3];
      turnPoints = null;
      turnPoints = new int[6][2];
      int[][] anchorData = new int[][] { { 0, 120 }, { 240, 56 }, { 0, 32 }, { 240, 32 }, { 0, 64 }, { 240, 84 } };
      for (int row = 0; row < 6; row++)
      {
        int col = 0;
        while (col < anchorData[row].length)
        {
          turnPoints[row][col] = anchorData[row][col];
          col += 1;
        }
      }
      this.lineHeads = null;
      this.lineHeads = new int[3][3];
      int[][] layoutData = new int[][] { { 0, 40, 0 }, { 0, 120, 0 }, { 240, 76, 1 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < layoutData[row].length)
        {
          this.lineHeads[row][col] = layoutData[row][col];
          col++;
        }
      }
      this.rayEnds = null;
      this.rayEnds = new int[3][2];
      int[][] pointData = new int[][] { { 0, 40 }, { 0, 120 }, { 240, 76 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < pointData[row].length)
        {
          this.rayEnds[row][col] = pointData[row][col];
          col++;
        }
      }
      boxPositions = null;
      boxPositions = new int[3][2];
      int[][] boxData = new int[][] { { 17, 158 }, { 120, 152 }, { 228, 158 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < boxData[row].length)
        {
          boxPositions[row][col] = boxData[row][col];
          col++;
        }
      }
      lineColors = null;
      lineColors = new int[3];
      int[] colorData = new int[] { 16316905, 16316905, 16316905 };
      for (int row = 0; row < 3; row++) {
        lineColors[row] = colorData[row];
      }
      break;
    }
    }
    judgeTicks = 0;
    endMargin = 10000L;
    danceStart = 1000L;
    if (this.musicId > 0)
    {
      InventoryItem track;
      if ((track = GameStorage.loadMusicTrack(this.musicId)) != null)
      {
        // A loaded track's timeline sets both timeEnd and animPhase. The fallback sets only
        // timeEnd, indexed by stage, which must be 0 to 18. Stage 2 gives 252000.
        timeEnd = animPhase = track.getTimeline();
      }
      else
      {
        timeEnd = songData[1][this.stageData[this.selectedIndex][0]];
      }
    }
    else
    {
      timeEnd = songData[1][this.stageData[this.selectedIndex][0]];
    }
    nextDanceMoves[0] = 0;
    nextDanceMoves[1] = 0;
    nextDanceMoves[2] = 0;
    // The grid grows with the level, so dancerLevel 13 gives 8 rows. Even the smallest size, 6,
    // holds the six active cells of stage type 2.
    if (this.dancerLevel < 6) {
      maxSequenceLength = 6;
    } else if (this.dancerLevel < 12) {
      maxSequenceLength = 7;
    } else if (this.dancerLevel < 18) {
      maxSequenceLength = 8;
    } else {
      maxSequenceLength = 9;
    }
    // The row width matches the columns randomizeCells writes: 2 for type 0 and 4 otherwise. The
    // grid must exist before randomizeCells runs.
    arrowSequence = null;
    if (this.stageData[this.selectedIndex][1] % 3 == 0)
    {
      sequenceLength = 1;
      arrowSequence = new int[maxSequenceLength][2];
    }
    else if (this.stageData[this.selectedIndex][1] % 3 == 1)
    {
      sequenceLength = 1;
      arrowSequence = new int[maxSequenceLength][4];
    }
    else
    {
      sequenceLength = 6;
      arrowSequence = new int[maxSequenceLength][4];
    }
    randomizeCells();
    // Column 0 of every active cell is reset to 0 after the notes are drawn.
    for (int k = 0; k < sequenceLength; k++) {
      arrowSequence[k][0] = 0;
    }
    newSequencePending = false;
    stepsDone = 0;
    beatTick = 0;
    bonusHits = 0;
    pendingKey = 0;
    for (int k = 0; k < 6; k++) {
      judgeCounts[0][k] = 0;
    }
    currentTime = 0L;
    cursor = 0;
    beatIndex = 0;
    startTime = System.currentTimeMillis();
    
    this.bonus = 0;
    this.flags2[0] = false;this.flags2[1] = false;
    
    int track = this.stageData[this.selectedIndex][0];
    
    int loops = 2;
    // The previous track is stopped before a new one is created and its loop count is set.
    stopTrack();
    try
    {
      if (this.soundMode == 0)
      {
        createMusicPlayer(track);
        // The new player always gets the loop count.
        this.musicPlayer.setLoopCount(loops);
        this.lastTrack = track;
        System.gc();
        this.musicPlayer.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (OutOfMemoryError oome)
    {
      oome.printStackTrace();
    }
  }


	private void processInput() {

		// 53 is KEY_NUM5; code 5 is treated as the same confirm key.
		if (pendingKey == 53 || pendingKey == 5) {
			// Confirm key: judge the entered sequence against the beat position
			if (stepsDone == sequenceLength && beatTick > 28 && beatTick < 37) {
				// Each success grows the sequence by one up to maxSequenceLength, then it restarts
				// at the stage mode's length: 1 for modes 0 and 1, 6 for mode 2.
				if (sequenceLength < maxSequenceLength) {
					sequenceLength++;
				} else {
					if (stageData[selectedIndex][1] % 3 == 0) {
						sequenceLength = 1;
					} else if (stageData[selectedIndex][1] % 3 == 1) {
						sequenceLength = 1;
					} else {
						sequenceLength = 6;
					}
					if (dancerLevel >= 60) {
						flags2[1] = true;
					}
					stepsDone = 0;
				}
				scores[0][0] += reversedCount * 100;
				scores[0][1] = scores[0][1] + reversedCount;
				// sequenceLength was already updated above, so the grade bonus is looked up for the
				// new length.
				if (beatTick == 29 || beatTick == 36) {
					judgeCounts[0][4]++;
					if (sequenceLength > 0) {
						scores[0][0] += gradeScores[sequenceLength - 1][3];
					}
					bonus = 0;
					judgement = 1;
				} else if (beatTick == 30 || beatTick == 35) {
					judgeCounts[0][3]++;
					if (sequenceLength > 0 && sequenceLength < 10) {
						scores[0][0] += gradeScores[sequenceLength - 1][2];
					}
					bonus = 0;
					judgement = 2;
				} else if (beatTick == 31 || beatTick == 34) {
					judgeCounts[0][2]++;
					if (sequenceLength > 0 && sequenceLength < 10) {
						scores[0][0] += gradeScores[sequenceLength - 1][1];
					}
					bonus = 0;
					judgement = 3;
				} else if (beatTick == 32 || beatTick == 33) {
					// Perfect hits raise bonus, but the multiplier judgeCounts[0][0] only grows
					// from the second perfect in a row.
					bonus++;
					judgeCounts[0][1]++;
					if (bonus > 0) {
						if (sequenceLength > 0 && sequenceLength < 10) {
							// Half the multiplier is applied, rounded down by integer division: a
							// base of 100 with multiplier 3 adds 150, plus the next row's base.
							// gradeScores needs a row at index sequenceLength.
							scores[0][0] += gradeScores[sequenceLength - 1][0] * judgeCounts[0][0] / 2 + gradeScores[sequenceLength][0];
						} else if (sequenceLength > 0 && sequenceLength < 10) {
							scores[0][0] += gradeScores[sequenceLength - 1][0];
						}
					}
					if (bonus > 1) {
						judgeCounts[0][0]++;
					}
					if (sequenceLength > 0 && sequenceLength < 10) {
						scores[0][1] = scores[0][1] + sequenceLength;
					}
					judgement = 4;
				} else {
					bonus = -1;
				}
				if (sequenceLength < 3) {
					nextDanceMoves[0] = randomIndex(5) + 1;
				} else if (sequenceLength <= 6) {
					nextDanceMoves[0] = randomIndex(3) + 6;
				} else {
					nextDanceMoves[0] = randomIndex(3) + 9;
				}
				// Hits and misses both set the judgement timer to 41.
				bonusHits = 41;
				newSequencePending = true;
				beatJudged = true;
				if (stageData[selectedIndex][1] % 3 == 0 || previewLook[0] == 0) {
					judgeTicks = 0;
				}
			} else {
				for (int i = 0; i < sequenceLength; i++) {
					arrowSequence[i][0] = 0;
					if (stageData[selectedIndex][1] % 3 == 0) {
						sequenceLength = 1;
					} else if (stageData[selectedIndex][1] % 3 == 1) {
						sequenceLength = 1;
					} else {
						sequenceLength = 6;
					}
					nextDanceMoves[0] = 0;
					judgement = 5;
					bonus = 0;
				}
				stepsDone = 0;
				// judgeCounts[0][5] counts misses.
				judgeCounts[0][5]++;
				bonusHits = 41;
				newSequencePending = true;
				resetSequence(true);
				bonus = -1;
				judgeTicks = 0;
			}
			// Cleared so each key press is judged only once.
			pendingKey = 0;

		} else if (pendingKey > 0) {

			if (stageData[selectedIndex][1] % 3 == 0) {
				if (stepsDone < sequenceLength && normalizeDirection(arrowSequence[stepsDone][1]) == keyToDirection(pendingKey)) {
					arrowSequence[stepsDone][0] = 2;
					stepsDone++;
				} else if (dancerLevel >= 10 || stepsDone != sequenceLength) {
					judgeCounts[0][5]++;
					if (stepsDone < sequenceLength) {
						for (int i = 0; i < sequenceLength; i++) {
							arrowSequence[i][0] = 0;
						}
						stepsDone = 0;
					}
					resetSequence(true);
				}

			} else if (stageData[selectedIndex][1] % 3 == 1) {
				// In this mode columns 1 to 3 hold three candidate tracks; a key is accepted if it
				// matches any track whose row-0 entry is not yet -5.
				if (stepsDone < sequenceLength
						&& ((arrowSequence[0][1] != -5 && normalizeDirection(arrowSequence[stepsDone][1]) == keyToDirection(pendingKey)) || (arrowSequence[0][2] != -5 && normalizeDirection(arrowSequence[stepsDone][2]) == keyToDirection(pendingKey)) || (arrowSequence[0][3] != -5 && normalizeDirection(arrowSequence[stepsDone][3]) == keyToDirection(pendingKey)))) {
					// Tracks that disagree with the accepted key are marked dead with -5 in row 0,
					// so later keys must follow a surviving track.
					if (normalizeDirection(arrowSequence[stepsDone][1]) != keyToDirection(pendingKey)) {
						arrowSequence[0][1] = -5;
					}
					if (normalizeDirection(arrowSequence[stepsDone][2]) != keyToDirection(pendingKey)) {
						arrowSequence[0][2] = -5;
					}
					if (normalizeDirection(arrowSequence[stepsDone][3]) != keyToDirection(pendingKey)) {
						arrowSequence[0][3] = -5;
					}
					arrowSequence[stepsDone][0] = 2;
					stepsDone++;

				} else if (dancerLevel >= 10 || stepsDone != sequenceLength) {
					if (stepsDone != 0) {
						judgeCounts[0][5]++;
						for (int i = 0; i < sequenceLength; i++) {
							arrowSequence[i][0] = 0;
						}
					}
					stepsDone = 0;
					newSequencePending = true;
					resetSequence(true);
				}

			} else {
				// The first direction key builds the sequence. It is copied into all three columns
				// of row 0 so every track starts alive, and keys with no direction are ignored
				// here.
				if (stepsDone == 0) {
					if (keyToDirection(pendingKey) >= 0) {
						arrowSequence[0][0] = 2;
						arrowSequence[0][1] = keyToDirection(pendingKey);
						arrowSequence[0][2] = keyToDirection(pendingKey);
						arrowSequence[0][3] = keyToDirection(pendingKey);
						stepsDone++;
					}

				} else {
					if (stepsDone < sequenceLength
							&& ((arrowSequence[0][1] != -5 && normalizeDirection(arrowSequence[stepsDone][1]) == keyToDirection(pendingKey)) || (arrowSequence[0][2] != -5 && normalizeDirection(arrowSequence[stepsDone][2]) == keyToDirection(pendingKey)) || (arrowSequence[0][3] != -5 && normalizeDirection(arrowSequence[stepsDone][3]) == keyToDirection(pendingKey)))) {
						if (normalizeDirection(arrowSequence[stepsDone][1]) != keyToDirection(pendingKey)) {
							arrowSequence[0][1] = -5;
						}
						if (normalizeDirection(arrowSequence[stepsDone][2]) != keyToDirection(pendingKey)) {
							arrowSequence[0][2] = -5;
						}
						if (normalizeDirection(arrowSequence[stepsDone][3]) != keyToDirection(pendingKey)) {
							arrowSequence[0][3] = -5;
						}
						arrowSequence[stepsDone][0] = 2;
						stepsDone++;
					} else if (dancerLevel >= 10 || stepsDone != sequenceLength) {
						judgeCounts[0][5]++;
						for (int i = 0; i < sequenceLength; i++) {
							arrowSequence[i][0] = 0;
						}
						stepsDone = 0;
						resetSequence(true);
					}
				}

			}
			pendingKey = 0;
		}

	}


	// Clears the entered key sequence; a higher dancerLevel also resets its length
	private void resetSequence(boolean clear) {
		// Tiers by dancerLevel: from 60 the length restarts and milestone 0 is set, from 30 only
		// the length restarts, and below 30 only the progress is cleared. With clear false nothing
		// is cleared; input is only marked handled.
		if (dancerLevel >= 60 && clear) {
			for (int i = 0; i < sequenceLength; i++) {
				arrowSequence[i][0] = 0;
			}
			newSequencePending = true;
			stepsDone = 0;
			if (stageData[selectedIndex][1] % 3 == 2) {
				sequenceLength = 6;
			} else {
				sequenceLength = 1;
			}
			bonus = -1;
			nextDanceMoves[0] = 0;
			flags2[0] = true;

		} else if (dancerLevel >= 30 && clear) {
			for (int i = 0; i < sequenceLength; i++) {
				arrowSequence[i][0] = 0;
			}
			newSequencePending = true;
			stepsDone = 0;

			if (stageData[selectedIndex][1] % 3 == 2) {
				sequenceLength = 6;
			} else {
				sequenceLength = 1;
			}
			nextDanceMoves[0] = 0;
			bonus = -1;

		} else if (dancerLevel >= 10 && clear) {
			for (int i = 0; i < sequenceLength; i++) {
				arrowSequence[i][0] = 0;
			}
			newSequencePending = true;
			stepsDone = 0;
			nextDanceMoves[0] = 0;

		} else if (clear) {
			for (int i = 0; i < sequenceLength; i++) {
				arrowSequence[i][0] = 0;
			}
			newSequencePending = true;
			stepsDone = 0;
			nextDanceMoves[0] = 0;
		}

		beatJudged = true;
		pendingKey = 0;
	}


	// Maps a negative direction code (-1..-4) onto its direction 0..3
	private static int normalizeDirection(int code) {
		int slot;
		if (code >= 0) {
			return code;
		} else {
			// A negative code -(d+1) yields the direction opposite d in keyToDirection's order,
			// e.g. -1 gives 2 and -3 gives 0. Values below -4, including the -5 dead marker, fall
			// through to 1.
			slot = -1 - code;
			if (slot == 0) {
				return 2;
			} else if (slot == 1) {
				return 3;
			} else if (slot == 2) {
				return 0;
			} else {
				return 1;

			}

		}
	}


	private static int keyToDirection(int key) {
		// Both raw codes 1 to 4 and the numeric keys 4, 2, 6, 8 are accepted. Anything else
		// returns -1, which never equals a normalized direction.
		if (key == 3 || key == KEY_NUM4) {
			return 0;
		} else if (key == 1 || key == KEY_NUM2) {
			return 1;
		} else if (key == 4 || key == KEY_NUM6) {
			return 2;
		} else if (key == 2 || key == KEY_NUM8) {
			return 3;
		} else {
			return -1;
		}
	}


	private void loadResources(int state, int step) {
		try {
			ImageLoader pack = new ImageLoader();
			switch (state) {
			case -1:
				loadingImages = null;
				loadingImages = new Image[4];
				pack.open("LoadBg");
				for (int i = 0; i < loadingImages.length; i++) {
					loadingImages[i] = pack.loadImage();
				}
				menuImages = new Image[8];
				pack.open("p");
				for (int i = 0; i < menuImages.length; i++) {
					menuImages[i] = pack.loadImage();
				}
				logoImages = new Image[3];
				pack.open("logo");
				for (int i = 0; i < logoImages.length; i++) {
					logoImages[i] = pack.loadImage();
				}
				effectImages = new Image[3];
				pack.open("vtxt");
				for (int i = 0; i < effectImages.length; i++) {
					effectImages[i] = pack.loadImage();
				}
				return;
			case 0:
				if (step == 1) {
					// Odd load steps load one batch and move on to the next even step. Step 5
					// builds the player for track 3 and switches to state 1.
					switch (cursor) {
					case 1:
						backgroundImage = Image.createImage("/bg7.png");
						field = Image.createImage("/bg8.png");
						bgImage = Image.createImage("/bg11.png");
						titleImages = new Image[14];
						pack.open("title");
						for (int i = 0; i < titleImages.length; i++) {
							titleImages[i] = pack.loadImage();
						}
						cursor = 2;
						return;
					case 3:
						icons = new Image[10];
						pack.open("a");
						for (int i = 0; i < icons.length; i++) {
							icons[i] = pack.loadImage();
						}
						// Slot 0 is overwritten after the pack loop, so the pack's first image is
						// still read and the later images keep their indices.
						icons[0] = Image.createImage("/menu0.png");
						bubbleImages = new Image[4];
						pack.open("snow");
						for (int i = 0; i < 4; i++) {
							bubbleImages[i] = pack.loadImage();
						}
						cursor = 4;
						return;
					case 5:
						createMusicPlayer(3);
						setMode(1);
						return;
					default:
						return;
					}
				}
				return;
			case 8:
				// Column 3 of the stage row picks the background set.
				loadBackground(stageData[selectedIndex][3]);
				return;
			case 11:
				loadBackground(0);
				lessonImages = new Image[14];
				pack.open("lesson");
				for (int i = 0; i < lessonImages.length; i++) {
					lessonImages[i] = pack.loadImage();
				}
				return;
			case 15:
				countdownFrames = new Image[5];
				pack.open("countdown");
				for (int i = 0; i < countdownFrames.length; i++) {
					countdownFrames[i] = pack.loadImage();
				}
				return;
			default:
				return;
			}
		} catch (Exception e) {
			// A failed load leaves the current array partly filled.
			e.printStackTrace();
		}
	}


	private void loadBackground(int bg) {
		// The old set is dropped first so its images can be released before the new ones load.
		backgroundImages = null;
		ImageLoader pack = new ImageLoader();
		try {
			// Set 0 reads pack "bg1" and set 1 reads "bg0". An unknown set leaves backgroundImages
			// null.
			switch (bg) {
			case 0:
				backgroundImages = new Image[33];
				pack.open("bg1");
				for (int i = 0; i < backgroundImages.length; i++) {
					backgroundImages[i] = pack.loadImage();
				}
				break;
			case 1:
				backgroundImages = new Image[7];
				pack.open("bg0");
				for (int i = 0; i < backgroundImages.length; i++) {
					backgroundImages[i] = pack.loadImage();
				}
				break;
			case 2:
				backgroundImages = new Image[9];
				pack.open("bg2");
				for (int i = 0; i < backgroundImages.length; i++) {
					backgroundImages[i] = pack.loadImage();
				}
				break;
			case 3:
				backgroundImages = new Image[13];
				pack.open("bg3");
				for (int i = 0; i < backgroundImages.length; i++) {
					backgroundImages[i] = pack.loadImage();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void loadGameImages() {
		try {
			ImageLoader pack = new ImageLoader();
			buttonImages = new Image[11];
			pack.open("zoo");
			for (int i = 0; i < buttonImages.length; i++) {
				buttonImages[i] = pack.loadImage();
			}
			// Progress goes from 30 to 50 in steps of 5, with a repaint requested after each pack.
			frameCounter = 30;
			repaint();
			statusImages = new Image[10];
			pack.open("push");
			for (int i = 0; i < statusImages.length; i++) {
				statusImages[i] = pack.loadImage();
			}
			frameCounter = 35;
			repaint();
			levelDigits = Image.createImage("/levelnum.png");
			scoreDigits = Image.createImage("/score_num.png");
			roundFrames = new Image[15];
			pack.open("round");
			for (int i = 0; i < roundFrames.length; i++) {
				roundFrames[i] = pack.loadImage();
			}
			frameCounter = 40;
			repaint();
			arrowImages = new Image[27];
			pack.open("push_font");
			for (int i = 0; i < arrowImages.length; i++) {
				arrowImages[i] = pack.loadImage();
			}
			frameCounter = 45;
			repaint();
			countdownFrames = new Image[5];
			pack.open("countdown");
			for (int i = 0; i < countdownFrames.length; i++) {
				countdownFrames[i] = pack.loadImage();
			}
			frameCounter = 50;
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Builds the player for a track, from the sound pack if one is set, else from the bundled MIDI files
	private void createMusicPlayer(int track) {
		try {
			// The previous player is closed before a new one is built, so two players are never
			// held at once.
			if (musicPlayer != null) {
				musicPlayer.close();
				musicPlayer = null;
			}
			if (musicId > 0) {
				InventoryItem sound;
				// A pack with no stored sound falls back to the bundled MIDI file.
				if ((sound = GameStorage.loadMusicTrack(musicId)) == null) {
					InputStream resourceAsStream;
					// Tracks below 10 get a leading zero: 3 opens "/03.mid" and 12 opens
					// "/12.mid".
					if (track < 10) {
						resourceAsStream = getClass().getResourceAsStream("/0" + track + ".mid");
					} else {
						resourceAsStream = getClass().getResourceAsStream("/" + track + ".mid");
					}
					musicPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
					return;
				}
				ByteArrayInputStream stream = new ByteArrayInputStream(sound.getData());
				animPhase = sound.getTimeline();
				// Format 4 is MIDI and 5 is MPEG audio; any other format leaves musicPlayer null.
				if (4 == sound.getCategoryId()) {
					musicPlayer = Manager.createPlayer(stream, "audio/midi");
					return;
				}
				if (5 == sound.getCategoryId()) {
					musicPlayer = Manager.createPlayer(stream, "audio/mpeg");
				}
			} else {
				InputStream resourceAsStream;
				if (track < 10) {
					resourceAsStream = getClass().getResourceAsStream("/0" + track + ".mid");
				} else {
					resourceAsStream = getClass().getResourceAsStream("/" + track + ".mid");
				}
				musicPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
			}
		} catch (Exception e) {
			// the track stays without a player
		}
	}


	// Labels in the bottom corners
	private void drawSoftkeyLabel(Graphics g, int label) {
		switch (label) {
		case 0:
			drawEncodedString(g, "2E728BA3", 2, 318);
			break;
		case 1:
			drawEncodedString(g, "E25D6FE08B806D8B", 2, 318);
			break;
		case 2:
			// The right-hand label starts at x 238; the others start at x 2.
			drawEncodedString(g, "43A35CB1E0896181", 238, 318);
			break;
		case 3:
			drawEncodedString(g, "23815CE0A2628B7FE0A2805E8B80E0A2826F80", 2, 318);
			break;
		case 4:
			drawEncodedString(g, "1263A2E0716AA3", 2, 318);
			break;
		default:
			break;
		}
	}



    /**
     * Draws one frame. Some screens also advance their own state here (frameStep, cursor,
     * screenState, nameScrollX), so each paint call is one animation step and the repaint rate sets
     * how fast loading and transitions run. The anchors 20, 17, 33 and 36 are TOP|LEFT,
     * TOP|HCENTER, BOTTOM|HCENTER and BOTTOM|LEFT.
     */
    public final void paint( Graphics graphics)
    {
        // Keeps the Graphics of the current paint call; MIDP only guarantees it is valid for the
        // duration of that call.
        GameCanvas.currentGraphics = graphics;
        switch (screenState)
        {
            case -1:
                graphics.drawImage(loadingImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[2], 81, 276, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[0], 6, 299, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[1], 221, 299, Graphics.LEFT | Graphics.TOP);
                break;

            case 0:
                graphics.setColor(0x00000619);

                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(logoImages[0], (getWidth() - logoImages[0].getWidth()) >> 1, (getHeight() - logoImages[0].getHeight()) >> 1, 20);
                // Loading steps: cursor 0, 2 and 4 hold for 8 frames each before advancing,
                // while cursor 1, 3 and 5 advance after one frame. Each advance calls
                // loadResources(0, 1) once, six times in all, and reaching 6 hands over to
                // setMode(1).
                if (frameStep < 8 && (cursor == 0 || cursor == 4 || cursor == 2))
                {
                    frameStep++;
                }
                else if (cursor == 6)
                {
                    setMode(1);
                }
                else
                {
                    frameStep = 0;
                    cursor++;
                    loadResources(0, 1);
                }
                break;
            case 1:
                try
                {
                    // Any exception in this block ends the frame silently. If it is thrown before
                    // frameStep is incremented, the same step is drawn again on the next paint.
                    if (cursor == 0)
                    {

                        // Wipe over seven frames. Frames 0-2 tile loadingImages[1..3] over a
                        // 12x16 grid of 20 px tiles (240x320), and frame 3 is a solid fill. Frames
                        // 4-6 draw the target screen and cover it with tiles 3, 2, 1 (index 7 -
                        // frameStep), uncovering it in reverse order.
                        if (frameStep < 7)
                        {
                            if (frameStep < 3)
                            {
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(loadingImages[frameStep + 1], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else if (frameStep == 3)
                            {
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 0, 240, 320);
                            }
                            else if (frameStep < 7)
                            {
                                graphics.drawImage(loadingImages[0], 0, 0, 20);
                                graphics.drawImage(logoImages[1], 0, 0, 20);

                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(loadingImages[7 - frameStep], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else
                            {
                                graphics.drawImage(logoImages[1], 0, 0, 20);
                            }


                            frameStep++;
                        }
                        else
                        {
                            // Runs on the frame after the wipe's last step, so the screen after
                            // the wipe is first drawn in cursor 1.
                            frameStep = 0;
                            cursor = 1;

                            try
                            {
                                if (soundMode == 0)
                                {
                                    lastTrack = 3;
                                    // Music starts only in soundMode 0 and only after the intro
                                    // wipe has finished, with a loop count of 255.
                                    musicPlayer.setLoopCount(255);
                                    musicPlayer.start();
                                }
                            }
                            catch (MediaException e)
                            {
                                // A media failure is printed, and the screen still moves on to
                                // cursor 1.
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (cursor == 1)
                    {
                        graphics.drawImage(logoImages[1], 0, 0, 20);
                        // Blinks the prompt with a 12-frame period: shown on 6 frames, hidden on
                        // 6.
                        if (frameCounter % 12 < 6)
                        {
                            graphics.drawImage(logoImages[2], 120, 310, 33);
                        }
                    }
                    else if (cursor == 2)
                    {
                        if (frameStep < 7)
                        {

                            if (frameStep < 3)
                            {
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(loadingImages[frameStep + 1], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else if (frameStep == 3)
                            {
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 0, 240, 320);
                            }
                            else if (frameStep < 7)
                            {
                                frameCounter = 0;
                                drawPrompt(graphics);
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(loadingImages[7 - frameStep], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else
                            {
                                frameCounter = 0;
                                drawPrompt(graphics);
                            }


                            frameStep++;
                        }
                        else
                        {
                            frameStep = 0;

                            // Leaves this screen after the second wipe. frameCounter is reset so
                            // that screen 30 counts its frames from zero.
                            screenState = 30;
                            frameCounter = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                }
                break;

            case 2:

                // Resets a clip that an earlier screen may have left narrowed.
                graphics.setClip(0, 0, 240, 320);
                drawScene(graphics, cursor);
                break;
            case 3:


                graphics.setFont(smallFont);
                drawHelpMenu(graphics);
                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;

            case 4:

                graphics.setFont(smallFont);
                drawOptions(graphics);
                graphics.setFont(smallFont);
                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;

            case 5:

                graphics.setFont(smallFont);
                drawHelp(graphics);

                drawSoftkeyLabel(graphics, 2);
                break;

            case 6:

                graphics.setFont(smallFont);
                drawModeMenu(graphics);
                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 7:

                graphics.setFont(smallFont);


                break;

            case 8:
                graphics.setFont(smallFont);
                try
                {
                    // stageData[selectedIndex] columns used here: [0] item index, [1] layout
                    // (taken % 3), [2] tier name index, and [3] stage type for drawStage and the
                    // waves.
                    drawStage(graphics, stageData[selectedIndex][3]);

                    drawDancers(graphics);

                    // Stage types 0 and 3 pass 2 to drawBubbles, and types 1 and 2 pass 1; any
                    // other type skips the call.
                    switch (stageData[selectedIndex][3])
                    {
                        case 0:
                            drawBubbles(graphics, 2, 320);
                            break;
                        case 1:
                            drawBubbles(graphics, 1, 320);
                            break;
                        case 2:
                            drawBubbles(graphics, 1, 320);
                            break;
                        case 3:
                            drawBubbles(graphics, 2, 320);
                            break;
                    }

                    // Stacks are drawn only while flags2[0] and flags2[1] are both false and
                    // currentTime lies strictly between danceStart and timeEnd - endMargin.
                    if (!flags2[0] && !flags2[1] && GameCanvas.currentTime > danceStart && GameCanvas.currentTime < timeEnd - endMargin)
                        drawStacks(graphics);

                    // Layout 0 puts the status bar 26 px lower than layouts 1 and 2 (base line 265
                    // vs 239). Layouts 1 and 2 draw identically.
                    switch (stageData[selectedIndex][1] % 3)
                    {
                        case 0:
                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            // The 15x19 clip shows one 15 px cell of the levelDigits strip, which
                            // shifts 15 px left per extra cell. For example, sequenceLength 1
                            // draws at x 71 and 3 draws at x 41, so the clip shows the third cell.
                            // The bottom anchor at 265 with a clip top of 246 gives exactly 19 px.
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(levelDigits, (71 - (sequenceLength - 1) * 15), 265, 36);
                            // Restores the full clip before any further drawing.
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            // Cycles statusImages 1, 2, 3, each held for 3 frames, since
                            // frameCounter % 9 / 3 gives 0..2.
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            // The marker moves 3 px per miss from x 90: beatTick 1 sits at 90 and
                            // 40 at 207. A count of 41 draws no marker.
                            if (beatTick != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (beatTick - 1))), 252, 20);
                            break;
                        case 1:
                            graphics.drawImage(statusImages[5], 35, 239, 36);
                            graphics.setClip(71, 220, 15, 19);
                            graphics.drawImage(levelDigits, (71 - (sequenceLength - 1) * 15), 239, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 225, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 228, 17);
                            if (beatTick != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (beatTick - 1))), 225, 20);
                            break;
                        case 2:
                            graphics.drawImage(statusImages[5], 35, 239, 36);
                            graphics.setClip(71, 220, 15, 19);
                            graphics.drawImage(levelDigits, (71 - (sequenceLength - 1) * 15), 239, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 225, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 228, 17);
                            if (beatTick != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (beatTick - 1))), 225, 20);
                            break;
                    }
                    drawScore(graphics, 232, 8, scores[0][0]);

                    drawBonusBadge(graphics);

                    graphics.setFont(smallFont);

                    // The marquee is shown only for layout 0, that is, a remainder of zero or
                    // below.
                    if (stageData[selectedIndex][1] % 3 <= 0)
                    {

                        if (musicId > 0)
                        {
                            graphics.setColor(255, 255, 255);
                            // Marquee position x = 241 - frameCounter % (length * 25 + 240),
                            // moving 1 px left per frame from the right edge; the period allows 25
                            // px per character. For a 10-character title the period is 490 frames,
                            // and x runs from 241 down to -248 before wrapping.
                            graphics.drawString(storedSongNames[musicId - 1], 240 - frameCounter % (storedSongNames[musicId - 1].length() * 25 + 240) + 1, 300, 20);

                            // Drawn a second time 1 px lower to thicken the text.
                            graphics.drawString(storedSongNames[musicId - 1], 240 - frameCounter % (storedSongNames[musicId - 1].length() * 25 + 240) + 1, 301, 20);


                        }
                        else
                        {
                            graphics.setColor(255, 255, 255);
                            // The same marquee built from the item name, the text "CD" and its
                            // price. The period counts only the item name's length.
                            graphics.drawString(songTitles[stageData[selectedIndex][0]] + "CD" + songData[0][stageData[selectedIndex][0]], 240 - frameCounter % (songTitles[stageData[selectedIndex][0]].length() * 25 + 240) + 1, 300, 20);
                            // A second pass, 1 px lower and 1 px further left, thickens the text.
                            graphics.drawString(songTitles[stageData[selectedIndex][0]] + "CD" + songData[0][stageData[selectedIndex][0]], 240 - frameCounter % (songTitles[stageData[selectedIndex][0]].length() * 25 + 240), 301, 20);
                        }
                    }

                    // Countdown relative to danceStart: frame 0 while more than 10000 before it,
                    // frame 1 from 9400 to 6000 before, frame 2 from 5400 to 4000, frame 3 from
                    // 3400 to 2000, and frame 4 in the last 1400. Nothing is drawn between these
                    // windows, so each number flashes.
                    if (currentTime < danceStart - 10000)
                        graphics.drawImage(countdownFrames[0], 120, 210, 17);
                    else if (currentTime < danceStart - 6000 && currentTime > danceStart - 9400)
                        graphics.drawImage(countdownFrames[1], 120, 210, 17);
                    else if (currentTime < danceStart - 4000 && currentTime > danceStart - 5400)
                        graphics.drawImage(countdownFrames[2], 120, 210, 17);
                    else if (currentTime < danceStart - 2000 && currentTime > danceStart - 3400)
                        graphics.drawImage(countdownFrames[3], 120, 210, 17);
                    else if (currentTime < danceStart && currentTime > danceStart - 1400)
                        graphics.drawImage(countdownFrames[4], 120, 210, 17);
                }
                catch (Exception e)
                {
                }
                // Outside the try, so the label is drawn even if the stage drawing threw.
                drawSoftkeyLabel(graphics, 0);


                break;


            case 9:

                graphics.setFont(smallFont);
                graphics.setColor(0);
                drawScene(graphics, -1);

                // Darkens the scene with a line on every even row (y 0..318), giving a scanline
                // overlay behind the panels.
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                String[] labels = {"4681799EE0A2A86FE0A2A08EE06F809881", "4663A2E0688AE0A2805C8B80", "1263A2E0716AA3E0896181", "537AE02E728BA3E01380828B80"};
                // Only the second entry depends on soundMode. The array is rebuilt each frame, so
                // the choice follows soundMode at once.
                if (soundMode == 0)
                {
                    labels[1] = "4663A2E0688AE0A2805C8B80";
                }
                else
                {
                    labels[1] = "2E9BE0688AE0A2805C8B80";
                }
                for (int i = 0; i < labels.length; i++)
                {
                    // The row equal to cursor gets panel style 1 and is one unit wider. Text is
                    // centred as (240 - width) >> 1, with rows 40 px apart starting at y 100.
                    if (cursor == i)
                    {
                        drawPanel(graphics, 1, 60, 100 + i * 40, 19, 3);
                        drawBoldText(graphics, labels[i], (240 - textRenderer.measureText(labels[i], (byte) 0)) >> 1, 105 + i * 40);
                    }
                    else
                    {
                        drawPanel(graphics, 0, 60, 100 + i * 40, 18, 3);
                        drawBoldText(graphics, labels[i], (240 - textRenderer.measureText(labels[i], (byte) 0)) >> 1, 105 + i * 40);
                    }
                }
                drawSoftkeyLabel(graphics, 1);

                drawSoftkeyLabel(graphics, 2);
                break;


            case 10:

                graphics.setFont(smallFont);
                drawPartyList(graphics);
                break;

            case 11:

                graphics.setFont(smallFont);
                try
                {
                    drawStage(graphics, 0);
                    // Four 80 px background bands cover the 320 px height.
                    graphics.drawImage(backgroundImages[0], 0, 0, 20);


                    graphics.drawImage(backgroundImages[1], 0, 80, 20);

                    graphics.drawImage(backgroundImages[2], 0, 160, 20);

                    graphics.drawImage(backgroundImages[3], 0, 240, 20);


                    // Tutorial pages are chosen by step, 0 to 12; any other step draws only the
                    // background.
                    switch (tutorialStep)
                    {
                        case 0:
                            paintPagedText(graphics, tutorialTexts[0]);
                            break;
                        case 1:
                            try
                            {
                                // Each animation frame is held for 3 paints, and the modulo wraps
                                // the index at the length of frames[1].
                                avatarRenderer.draw(graphics, 6, (frameCounter / 3) % avatarRenderer.frames[1].length, 120, 215);
                            }
                            catch (Exception e)
                            {
                            }

                            break;
                        case 2:
                            paintPagedText(graphics, tutorialTexts[1]);
                            break;

                        case 3:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, tutorialTexts[2]);

                            break;
                        case 4:
                            paintCursor(graphics, 0);
                            avatarRenderer.draw(graphics, 0, (frameCounter / 3) % avatarRenderer.frames[0].length, 120, 215);


                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            // loadStep 0 and 1 choose the button face. loadStep 2 draws neither
                            // face and adds the paged text instead.
                            if (loadStep == 0)
                                graphics.drawImage(buttonImages[1], 120, 273, 17);
                            else if (loadStep == 1)
                                graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);
                            if (frameCounter % 12 < 6)
                                graphics.drawImage(lessonImages[13], 124, 279, 36);
                            if(loadStep == 2)
                            {
                                paintPagedText(graphics, "2DA9A3E0B2E0A280928B7FE06E5D8C");
                            }

                            break;

                        case 5:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, tutorialTexts[3]);

                            break;
                        case 6:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, tutorialTexts[4]);
                            break;

                        case 7:
                            paintCursor(graphics, 4);
                            avatarRenderer.draw(graphics, 0, (frameCounter / 3) % avatarRenderer.frames[0].length, 120, 215);
                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);
                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(levelDigits, 71, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            // Here the marker follows frameCounter instead of beatTick, so it
                            // sweeps right 3 px per frame.
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);
                            if (frameCounter % 12 < 6)
                                graphics.drawImage(lessonImages[13], 190, 257, 36);
                            if(loadStep==1)
                            {
                                paintPagedText(graphics, "46A0A99DA2DDE08060B1E0A280ACE0896181E0896A8BE08BAD5CDE");
                            }

                            break;
                        case 8:

                            avatarRenderer.draw(graphics, 7, (frameCounter / 3) % avatarRenderer.frames[1].length, 120, 215);

                            break;

                        case 9:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, tutorialTexts[5]);
                            break;

                        case 10:
                            paintCursor(graphics, 5);
                            avatarRenderer.draw(graphics, 0, (frameCounter / 3) % avatarRenderer.frames[0].length, 120, 215);


                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            if (loadStep == 0)
                                graphics.drawImage(buttonImages[1], 120, 273, 17);
                            else if (loadStep == 1)
                                graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);


                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(levelDigits, 71, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);
                            if(loadStep==0)
                            {
                                paintCursor(graphics, 0);

                                if (frameCounter % 12 < 6)
                                    graphics.drawImage(lessonImages[13], 124, 279, 36);
                            }
                            else if(loadStep==1)
                            {
                                paintCursor(graphics, 4);

                                if (frameCounter % 12 < 6)
                                    graphics.drawImage(lessonImages[13], 190, 257, 36);
                            }

                            break;
                        case 11:

                            avatarRenderer.draw(graphics, 8, (frameCounter / 3) % (avatarRenderer.frames[2].length), 120, 215);

                            paintCursor(graphics, 5);

                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            // x 56 is one cell (15 px) left of 71, so the clip shows the second
                            // cell of the strip.
                            graphics.drawImage(levelDigits, 56, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);

                            break;
                        case 12:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics,tutorialTexts[11]);
                            break;


                    }
                }
                catch (Exception e)
                {
                }
                break;

            case 12:

                graphics.setFont(smallFont);
                drawSlots(graphics);
                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 13:

                graphics.setFont(smallFont);
                drawOnlineList(graphics);
                drawSoftkeyLabel(graphics, 3);
                drawSoftkeyLabel(graphics, 2);
                break;

            case 14:

                graphics.setFont(smallFont);
                drawMenu(graphics);

                break;
            case 15:

                drawMainPanel(graphics);

                break;
            case 17:

                graphics.setFont(smallFont);
                paintTeamSlots(graphics);

                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 18:

                graphics.setFont(smallFont);
                graphics.setColor(0);
                drawScene(graphics, -1);

                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                // Five rows. Row 4 has no label and a fixed value; the others pair a label with
                // the name picked by the matching stageData column. A musicId above 0 replaces the
                // row 0 name with storedSongNames[musicId - 1].
                String[] rowLabels = {"0C8AE08B80616F ", "2C817BA3E08B805FB1", "4280828AE09FA35CB1E0896181 ", "45688BE0888069A3", ""};
                String[] rowValues = {"", "", "", "", "Bắt đầu"};
                if (musicId > 0)
                {
                    rowValues[0] += storedSongNames[musicId - 1];
                }
                else
                {
                    rowValues[0] += songTitles[stageData[selectedIndex][0]];
                }
                rowValues[1] += categoryNames[stageData[selectedIndex][1]];
                rowValues[2] += tierNames[stageData[selectedIndex][2]];
                rowValues[3] += sceneNames[stageData[selectedIndex][3]];


                for (int i = 0; i < 5; i++)
                {
                    if (cursor == i)
                    {
                        drawPanel(graphics, 1, 60, 55 + i * 39, 30, 4);
                        drawBoldText(graphics, rowLabels[i], 72, 58 + i * 39);
                        if (i == 0)
                        {


                            // Only the selected name row scrolls; unselected rows cut the name to
                            // 13 characters.
                            if (rowValues[0].length() > 13)
                            {
                                // long names scroll inside a clipped box
                                graphics.setClip(135-1, 58+1, 170/2, 20);
                                // nameScrollX moves 1 px left per frame. It resets to 219, the
                                // clip's right edge (134 + 85), once the string's right end passes
                                // x 199. For a name 150 px wide, the reset happens when nameScrollX
                                // reaches 49.
                                graphics.drawString(rowValues[0], nameScrollX--, 55 + i * 39 + 5, 20);
                                int stringWidth = Font.getDefaultFont().stringWidth(rowValues[0]);
                                if (nameScrollX <= 199 - stringWidth)
                                {
                                    nameScrollX = 219;
                                }
                                graphics.setClip(0, 0, 240, 320);
                            }
                            else
                            {
                                graphics.drawString(rowValues[0], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 1)
                        {
                            // Rows 1 and 3 are cut to 14 characters, and row 2 is never cut.
                            // Unselected rows 1 and 3 start at x 130 instead of 135.
                            if (rowValues[1].length() > 14)
                            {
                                graphics.drawString(rowValues[1].substring(0, 14), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(rowValues[1], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 2)
                        {
                            graphics.drawString(rowValues[2], 145, 55 + i * 39 + 5, 20);
                        }
                        else if (i == 3)
                        {
                            if (rowValues[3].length() > 14)
                            {
                                graphics.drawString(rowValues[3].substring(0, 14), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(rowValues[3], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else
                        {
                            graphics.drawString(rowValues[i], 145, 55 + i * 39 + 5, 20);
                        }


                        // The arrow icon appears only on the selected row, and only when that row
                        // has more than one choice (choiceCounts[i] > 1).
                        if (choiceCounts[i] > 1)
                        {
                            if (i == 2)
                            {
                                graphics.drawImage(icons[7], 232, 55 + i * 39 + 5 + 3, 20);
                            }
                            else
                            {
                                graphics.drawImage(icons[7], 232, 55 + i * 39 + 5 + 3, 20);
                            }
                        }
                    }
                    else
                    {
                        drawPanel(graphics, 0, 63, 55 + i * 39, 30, 4);
                        drawBoldText(graphics, rowLabels[i], 72, 58 + i * 39);


                        if (i == 0)
                        {
                            if (rowValues[0].length() > 13)
                            {
                                graphics.drawString(rowValues[0].substring(0, 13), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(rowValues[0], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 1)
                        {
                            if (rowValues[1].length() > 14)
                            {
                                graphics.drawString(rowValues[1].substring(0, 14), 130, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(rowValues[1], 130, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 2)
                        {
                            graphics.drawString(rowValues[2], 145, 55 + i * 39 + 5, 20);
                        }
                        else if (i == 3)
                        {
                            if (rowValues[3].length() > 14)
                            {

                                graphics.drawString(rowValues[3].substring(0, 14), 130, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(rowValues[3], 130, 55 + i * 39 + 5, 20);
                            }
                        }
                        else
                        {
                            graphics.drawString(rowValues[i], 145, 55 + i * 39 + 5, 20);
                        }
                    }
                }
                // Drawn after the rows so it sits on top of them.
                graphics.drawImage(menuImages[0], 0, 55, 20);
                drawSoftkeyLabel(graphics, 4);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 19:
                graphics.setColor(0);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                graphics.setFont(smallFont);

                // Centred on x 120 using half the measured width.
                drawText(graphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                break;

            case 20:

                graphics.setFont(smallFont);
                drawScene(graphics, -1);
                graphics.setColor(0);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 30, 70, 105, 28);
                String[] notice = new String[]{"12618BE0A280AE6FE0A1AEE08AA3938BE080A6B1E06E8FE08B80688BE0AF6DA2E08B5EB1",
                        "B9DEE053688B7FE0E0E0E0E0BADEE02C80928B7F"};
                drawBoldText(graphics, notice[0], (240 - textRenderer.measureText(notice[0], (byte) 0)) >> 1, 130);
                drawBoldText(graphics, notice[1], (240 - textRenderer.measureText(notice[1], (byte) 0)) >> 1, 160);
                break;
            case 21:

                graphics.setFont(smallFont);
                drawListPanel(graphics);
                break;
            case 22:

                graphics.setFont(smallFont);
                drawDetailPanel(graphics);

                break;
            case 23:

                graphics.setFont(smallFont);
                paintMenu(graphics);
                drawSoftkeyLabel(graphics, 1);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 24:

                graphics.setFont(smallFont);

                drawPanel(graphics, 0, 30, 70, 28, 28);
                drawBoldText(graphics, " 4280828AE0B9E08AA35CE06E648B7FE0452E45", (240 - textRenderer.measureText(" 4280828AE0B9E08AA35CE06E648B7FE0452E45", (byte) 0)) >> 1, 150);
                drawBoldText(graphics, "4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (240 - textRenderer.measureText("4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (byte) 0)) >> 1, 170);
                break;

            case 25:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 64, 28, 28);
                drawBoldText(graphics, "B9DE46805CB1E0719581E0E0E0BADEE28D5C", (240 - textRenderer.measureText("B9DE46805CB1E0719581E0E0E0BADEE28D5C", (byte) 0)) >> 1, 160);
                break;

            case 26:

                graphics.setFont(smallFont);
                graphics.setColor(11277571);
                drawScene(graphics, -1);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 3, 70, 37, 33);
                for (int i = 0; i < 6; i++)
                {
                    // Six entries per page: page cursor shows indices cursor * 6 to cursor *
                    // 6 + 5, so page 2 shows 12-17. The bound check leaves the last page partly
                    // empty instead of reading past the array.
                    if (i + cursor * 6 < helpLines.length)
                    {
                        graphics.setColor(11277571);

                        graphics.drawString(helpLines[i + cursor * 6], 3 + 27, 65 + 25 + i * 25, 20);
                    }

                }
                // The page number is shown 1-based.
                graphics.drawString("<-" + (cursor + 1) + "->", 120, 255, Graphics.TOP | Graphics.HCENTER);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 27:

                graphics.setFont(smallFont);
                graphics.setColor(11277571);
                drawScene(graphics, -1);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 0, 70, 38, 33);
                for (int i = 0; i < 6; i++)
                {
                    if (i + cursor * 6 < uploadNotes.length)
                    {
                        graphics.setColor(11277571);
                        graphics.drawString(uploadNotes[i + cursor * 6], 10, 90 + i * 25, 20);
                    }

                }
                graphics.drawString("<-" + (cursor + 1) + "->", 120, 255, Graphics.TOP | Graphics.HCENTER);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 28:

                graphics.setFont(smallFont);
                drawMessage(graphics);
                drawSoftkeyLabel(graphics, 3);
                drawSoftkeyLabel(graphics, 2);
                break;

            case 29:

                graphics.setFont(smallFont);
                drawSoftkeyLabel(graphics, 2);
                break;
            case 31:

                graphics.setFont(smallFont);
                paintConfirm(graphics);
                break;

            case 32:

                graphics.setFont(smallFont);
                paintSlotList(graphics);
                break;


            case 33:
                loginScreen.paint(graphics);
                break;
            case 34:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                drawBoldText(graphics, " 4280828AE0B9E08AA35CE06E648B7FE0452E45", (240 - textRenderer.measureText(" 4280828AE0B9E08AA35CE06E648B7FE0452E45", (byte) 0)) >> 1, 150);
                drawBoldText(graphics, "4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (240 - textRenderer.measureText("4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (byte) 0)) >> 1, 170);
                break;


            case 36:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 64, 28, 28);
                drawBoldText(graphics, "1380918BE0A280728CE0A193E0A280AAE0A2AE", (240 - textRenderer.measureText("1380918BE0A280728CE0A193E0A280AAE0A2AE", (byte) 0)) >> 1, 140);
                drawBoldText(graphics, "2F80688BE0AF6DA2E06F6A8BE0A39EE071817B8A", (240 - textRenderer.measureText("2F80688BE0AF6DA2E06F6A8BE0A39EE071817B8A", (byte) 0)) >> 1, 170);
                break;

            case 37:

                graphics.setFont(mediumFont);
                drawScoreBoard(graphics);
                break;
            case 38:
                loginScreen.paint(graphics);

                break;
            case 40:

                graphics.setFont(smallFont);
                paintTrackList(graphics);
                break;

            case 41:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                // The first message shows when items is null or has no index frameCounter3. The
                // null test comes first, so a null items is never dereferenced.
                if (items == null || items.length < frameCounter3 + 1)
                {
                    drawBoldText(graphics, "2C80928B7FE06F8DE08B80616F", (240 - textRenderer.measureText("2C80928B7FE06F8DE08B80616F", (byte) 0)) >> 1, 160);
                }
                else
                {
                    drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0E18D5C", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0E18D5C", (byte) 0)) >> 1, 160);
                }
                break;

            case 42:

                graphics.setFont(smallFont);
                drawListPanel(graphics);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                // Three outcomes: musicOn off, musicOn with countdown above 0, and musicOn with
                // countdown 0 or below.
                if (musicOn)
                {
                    if (count > 0)
                    {
                        drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (byte) 0)) >> 1, 160);
                    }
                    else
                    {
                        drawBoldText(graphics, "4280828AE0B9E0717BE0A25F81E0AF7A", (240 - textRenderer.measureText("4280828AE0B9E0717BE0A25F81E0AF7A", (byte) 0)) >> 1, 160);
                    }
                }
                else
                {
                    drawBoldText(graphics, "12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (240 - textRenderer.measureText("12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (byte) 0)) >> 1, 160);
                }

                break;
            case 43:

                graphics.setFont(smallFont);
                paintSlotList(graphics);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                if (musicOn)
                {
                    if (count > 0)
                    {
                        drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (byte) 0)) >> 1, 160);
                    }
                    else
                    {
                        drawBoldText(graphics, "4280828AE0B9E0717BE0A25F81E0AF7A", (240 - textRenderer.measureText("4280828AE0B9E0717BE0A25F81E0AF7A", (byte) 0)) >> 1, 160);
                    }
                }
                else
                {
                    drawBoldText(graphics, "12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (240 - textRenderer.measureText("12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (byte) 0)) >> 1, 160);
                }

                break;
        }

        // Overlays are drawn after the switch so they cover whatever screen is active, including
        // screenState values with no case. If both flags are set, the second panel is drawn over
        // the first.
        if (messageShown)
        {
            drawPanel(graphics, 0, 30, 70, 28, 28);
            graphics.setFont(smallFont);
            // messages must hold at least two strings whenever messageShown is set.
            drawBoldText(graphics, messages[0], (240 - textRenderer.measureText(messages[0], (byte) 0)) >> 1, 130);
            drawBoldText(graphics, messages[1], (240 - textRenderer.measureText(messages[1], (byte) 0)) >> 1, 160);
        }
        if (noticePending)
        {
            drawPanel(graphics, 0, 30, 70, 28, 28);
            graphics.setFont(smallFont);
            drawBoldText(graphics, noticeText, (240 - textRenderer.measureText(noticeText, (byte) 0)) >> 1, 130);
        }
    }


    private void drawMessage(Graphics graphics)
    {
        graphics.setColor(0);
        drawScene(graphics, -1);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(graphics, 0, 3, 40, 37, 38);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        String lines[] =
        {
            "4680928B7FE06E5D8CD4E02F806D9EE0896181E0A193E071817D8BE0A2808C6181", "4593E071817D8BE0A2808C6181E0AF6C8BE06F80A95CE06F80828B80E0E15D6F", "12618BE08880928B7FE0A2807BE071628B7FE08B806D9EE0AF5E8CE0235C8A72", "13699EE07197D4E0"
        };
        for(int i = 0; i < lines.length; i++)
        {
            // The subtraction binds before the shift, so this is (240 - width) / 2, centring each
            // line on the 240 px screen.
            drawText(graphics, lines[i], 240 - textRenderer.measureText(lines[i], (byte)0) >> 1, 80 + i * 15);
        }

        // The outline is drawn before the black input box it surrounds.
        graphics.setColor(palette[9]);
        graphics.drawRect(39, 219, 162, 24);
        graphics.setColor(0);
        graphics.fillRect(40, 220, 160, 22);
        graphics.setColor(0xffffff);
        // With no entry yet, the box is left empty.
        if(entry != null)
        {
            // Anchor 17 is HCENTER|TOP, so the entry is centred on x = 120, mid-screen.
            graphics.drawString(entry, 120, 221, 17);
        }
    }



    private void drawMainPanel(Graphics graphics)
    {
        // Four 80 px bands stacked at y 0, 80, 160 and 240 fill the 320 px screen. Anchor 20 is
        // TOP|LEFT.
        graphics.drawImage(backgroundImages[0], 0, 0, 20);
        graphics.drawImage(backgroundImages[1], 0, 80, 20);
        graphics.drawImage(backgroundImages[2], 0, 160, 20);
        graphics.drawImage(backgroundImages[3], 0, 240, 20);
        graphics.setFont(smallFont);

        graphics.setColor(0);
        // Black lines on every even row from 0 to 318 darken the backdrop in a striped pattern.
        // Colour 0 must be set first.
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        String types[] = {
            names[selectedIndex], "53A7E06F928B7FE0B9", "53A7E06F928B7FE0BA"
        };

        // sortedOrder must return a permutation of 0..2, because each entry indexes scores,
        // types and judgeCounts below.
        int typeOrder[] = sortedOrder(scores[0][0], scores[1][0], scores[2][0]);

        // Above 2 the stage shows all three ranked rows; otherwise only the selected entry is
        // drawn.
        if(stageData[selectedIndex][1] > 2)
        {
            if(cursor == 0)
            {
                drawPanel(graphics, 0, 0, 40, 39, 38);
                graphics.setFont(smallFont);
                graphics.setColor(palette[9]);
                graphics.fillRect(0, 73, 240, 174);
                // Anchor 33 is HCENTER|BOTTOM, so the tab icon sits centred above the panel at y =
                // 67.
                graphics.drawImage(icons[3], 50, 67, 33);
                for(int i = 0; i < 3; i++)
                {
                    drawPanel(graphics, 0, 6, 76 + (i * 67), 38, 9);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(13, 82 + (i * 67), 35, 52, 4, 4);
                    // Rows take countdown frames 4, 3 and 2 in turn. Rows are 67 px apart.
                    graphics.drawImage(countdownFrames[4 - i], 30, 82 + (i * 67) + 13, 17);
                    graphics.fillRoundRect(51, 82 + (i * 67), 35, 52, 4, 4);
                    // The avatar is clipped to its 35x52 box so it cannot paint over neighbouring
                    // boxes. The full-screen clip is restored right after.
                    graphics.setClip(51, 82 + (i * 67), 35, 52);
                    shopRenderer.drawAvatar(graphics, attackValues[selectedIndex], 51, 82 + (i * 67));
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(89, 82 + (i * 67), 78, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    graphics.drawString(types[typeOrder[i]], 128, 82 + (i * 67) + 2, 17);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(89, 109 + (i * 67), 78, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    // The level is derived from the first scores value of the row shown.
                    drawDigits(graphics, levelIndex(scores[typeOrder[i]][0]) + "", 128, 109 + (i * 67) + 2);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(170, 82 + (i * 67), 66, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    drawDigits(graphics, scores[typeOrder[i]][0] + "", 204, 82 + (i * 67) + 2);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(170, 109 + (i * 67), 66, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    drawDigits(graphics, scores[typeOrder[i]][1] + "", 204, 109 + (i * 67) + 2);
                }
                // Anchor 24 is TOP|RIGHT, pinning the icon to x = 220.
                graphics.drawImage(icons[8], 220, 290, 24);
            } else
            {
                graphics.setFont(smallFont);
                drawPanel(graphics, 0, -6, 40, 39, 38);
                graphics.setFont(smallFont);
                graphics.setColor(palette[9]);
                graphics.fillRect(0, 73, 240, 174);
                graphics.drawImage(icons[4], 30, 67, 33);
                for(int i = 0; i < 3; i++)
                {
                    drawPanel(graphics, 0, -6, 76 + (i * 67), 38, 9);
                    for(int j = 0; j < 6; j++)
                    {
                        graphics.setColor(palette[8]);
                        graphics.fillRoundRect(10 + j * 36, 92 + (i * 67), 30, 30, 4, 4);
                        graphics.setColor(0xffffff);
                        // Six boxes per row on a 36 px pitch; the text is centred at +15 inside
                        // each 30 px box.
                        drawDigits(graphics, judgeCounts[typeOrder[i]][j] + "", (10 + j * 36) + 15, 92 + (i * 67) + 3);
                    }

                }

                graphics.drawImage(icons[9], 20, 290, 20);
            }
        } else
        if(cursor == 0)
        {
            drawPanel(graphics, 0, 0, 40, 39, 38);
            graphics.setFont(smallFont);
            graphics.setColor(palette[9]);
            graphics.fillRect(0, 73, 240, 174);
            graphics.drawImage(icons[3], 120, 67, 33);
            for(int i = 0; i <= 0; i++)
            {
                drawPanel(graphics, 0, 6, 76, 38, 9);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(13, 82, 35, 52, 4, 4);
                graphics.drawImage(countdownFrames[4], 30, 95, 17);
                graphics.fillRoundRect(51, 82, 35, 52, 4, 4);
                graphics.setClip(51, 82, 35, 52);
                shopRenderer.drawAvatar(graphics, attackValues[selectedIndex], 51, 82);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(89, 82, 78, 25, 4, 4);
                graphics.setColor(0xffffff);
                graphics.drawString(names[selectedIndex], 128, 84, 17);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(89, 109, 78, 25, 4, 4);
                graphics.setColor(0xffffff);
                drawDigits(graphics, levelIndex(stats[selectedIndex][0]) + "", 128, 111);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(170, 82, 66, 25, 4, 4);
                graphics.setColor(0xffffff);
                drawDigits(graphics, stats[selectedIndex][0] + "", 204, 84);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(170, 109, 66, 25, 4, 4);
                graphics.setColor(0xffffff);
                drawDigits(graphics, stats[selectedIndex][3] + "", 204, 111);
            }

            graphics.drawImage(icons[8], 220, 290, 24);
        } else
        {
            graphics.setFont(smallFont);
            drawPanel(graphics, 0, -6, 40, 39, 38);
            graphics.setFont(smallFont);
            graphics.setColor(palette[9]);
            graphics.fillRect(0, 73, 240, 174);
            graphics.drawImage(icons[4], 120, 67, 33);
            for(int i = 0; i <= 0; i++)
            {
                drawPanel(graphics, 0, -6, 76, 38, 9);
                for(int j = 0; j < 6; j++)
                {
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(10 + j * 36, 92, 30, 30, 4, 4);
                    graphics.setColor(0xffffff);
                    drawDigits(graphics, judgeCounts[0][j] + "", (10 + j * 36) + 15, 95);
                }

            }

            graphics.drawImage(icons[9], 20, 290, 20);
        }
    }


    // Draws a string of digits centred on x, each digit clipped out of the digit strip image
    private void drawDigits(Graphics g, String number, int x, int y)
    {
        char digits[] = number.toCharArray();
        int length = number.length();
        for(int i = 0; i < length; i++)
        {
            // Digits sit on a 6 px pitch around x, each clipped to one 5x8 glyph. For "123" at
            // x=128 the glyphs start at 122, 128 and 134.
            g.setClip(x - (length / 2 - i) * 6, y + 8, 5, 8);
            // The digit strip is shifted left by digit*5 so only that digit falls inside the clip.
            // Every char must be 0-9; a minus sign would make parseInt throw.
            g.drawImage(icons[5], (x - (length / 2 - i) * 6) - Integer.parseInt(digits[i] + "") * 5, y + 8, 20);
            // The clip persists on the Graphics, so it is reset to the full 240x320 screen after
            // each glyph.
            g.setClip(0, 0, 240, 320);
        }

    }


    private void drawDetailPanel(Graphics graphics)
    {
        drawScene(graphics, -1);
        graphics.setColor(0);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(graphics, 0, -6, 20, 12, 18);
        // These statics are rewritten on every repaint of this panel.
        currentName = names[selectedIndex];
        currentCount = attackValues[selectedIndex][0];
        shopRenderer.drawAvatar(graphics, attackValues[selectedIndex], 4, 40);

        drawPanel(graphics, 0, -6, 150, 12, 25);

        drawBoldText(graphics, "46788B", 2, 163);
        graphics.drawString(names[selectedIndex], 2, 188, 20);
        drawBoldText(graphics, "13699EE07197D4E0", 2, 213);
        graphics.drawString("Lv." + levelIndex(stats[selectedIndex][0]), 2, 238, 20);
        drawBoldText(graphics, "23C26E81D4", 2, 263);
        graphics.drawString("" + stats[selectedIndex][2], 2, 288, 20);

        drawPanel(graphics, 0, 90, 10, 26, 48);
        graphics.setColor(palette[9]);
        graphics.fillRoundRect(98, 38, 150, 265, 8, 8);

        // x offset and width of each tab header, in pairs
        int data[] =
        {
            0, 25, 25, 22, 47, 35, 82, 32, 114, 28
        };
        // The header highlight comes from the pair for the current tab, so cursor must stay in
        // 0..4. Tab 2 gives x = 98+47 = 145 and width 35.
        graphics.fillRoundRect(98 + data[cursor << 1], 18, data[(cursor << 1) + 1], 50, 4, 4);

        graphics.drawImage(icons[0], 98, 20, 20);

        if(cursor == 4)
        {
            for(int i = 0; i < 5; i++)
            {
                // The row under cursorRow2 gets panel style 1 and palette[6]; the other rows get
                // style 0 and palette[7].
                if(cursorRow2 == i)
                {
                    drawPanel(graphics, 1, 102, 43 + i * 52, 24, 6);

                    if(splitDigits(cellTimes[selectedIndex][cursor]).length > i)
                    {
                        // Stored groups are 1-based item numbers, so subtracting one gives the
                        // index into the part and name tables.
                        int j = splitDigits(cellTimes[selectedIndex][cursor])[i] - 1;
                        graphics.setColor(palette[6]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);
                        graphics.setClip(0, 0, 240, 320);
                        // The last tab takes its names from table 2 rather than the per-type table
                        // used by the other tabs.
                        drawBoldText(graphics, itemNameCodes[2][j], 150, 47 + i * 52);
                    } else
                    {
                        drawBoldText(graphics, "9E80828AE06F5D6F80", 150, 47 + i * 52);
                    }
                } else
                {
                    drawPanel(graphics, 0, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][cursor]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][cursor])[i] - 1;
                        graphics.setColor(palette[7]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);
                        graphics.setClip(0, 0, 240, 320);
                        drawBoldText(graphics, itemNameCodes[2][j], 150, 47 + i * 52);
                    } else
                    {
                        drawBoldText(graphics, "9E80828AE06F5D6F80", 150, 47 + i * 52);
                    }
                }
            }

        }
        if(cursor < 4)
        {
            for(int i = 0; i < 5; i++)
            {
                if(cursorRow2 == i)
                {
                    drawPanel(graphics, 1, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][cursor]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][cursor])[i] - 1;
                        graphics.setColor(palette[6]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);

                        shopRenderer.drawPart(graphics, cursor, j, 116, 58 + i * 52, attackValues[selectedIndex]);

                        graphics.setClip(0, 0, 240, 320);
                        // Each tab owns 18 consecutive names in the table picked by
                        // attackValues[selectedIndex][0]. For tab 2, item 4 this reads index 40.
                        drawBoldText(graphics, itemNameCodes[attackValues[selectedIndex][0]][j + cursor * 18], 150, 47 + i * 52);
                    } else
                    {
                        ShopItem item;
                        // Slots beyond the owned groups fall back to a stored shop item for this
                        // slot, tab and type. Its image is decoded from pathBytes on every
                        // repaint.
                        if((item = GameStorage.loadAuditionItem(i, cursor, attackValues[selectedIndex][0])) != null)
                        {
                            graphics.setColor(palette[6]);
                            graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                            graphics.setClip(106, 47 + i * 52, 40, 40);

                            shopRenderer.drawPart(graphics, cursor, Image.createImage(item.pathBytes, 0, item.pathBytes.length), 116, 58 + i * 52, attackValues[selectedIndex], item.getDatId());

                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(0xffffff);
                            graphics.drawString(item.getName(), 150, 47 + i * 52, 20);
                        } else
                        {
                            graphics.drawString("Ch\u01B0a c\u00F3", 150, 47 + i * 52, 20);
                        }
                    }
                } else
                {
                    drawPanel(graphics, 0, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][cursor]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][cursor])[i] - 1;
                        graphics.setColor(palette[7]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);

                        shopRenderer.drawPart(graphics, cursor, j, 116, 58 + i * 52, attackValues[selectedIndex]);

                        graphics.setClip(0, 0, 240, 320);
                        drawBoldText(graphics, itemNameCodes[attackValues[selectedIndex][0]][j + cursor * 18], 150, 47 + i * 52);
                    } else
                    {
                        ShopItem item;
                        if((item = GameStorage.loadAuditionItem(i, cursor, attackValues[selectedIndex][0])) != null)
                        {
                            graphics.setColor(palette[7]);
                            graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                            graphics.setClip(106, 47 + i * 52, 40, 40);

                            shopRenderer.drawPart(graphics, cursor, Image.createImage(item.pathBytes, 0, item.pathBytes.length), 116, 58 + i * 52, attackValues[selectedIndex], item.getDatId());

                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(0xffffff);
                            graphics.drawString(item.getName(), 150, 47 + i * 52, 20);
                        } else
                        {
                            graphics.drawString("Ch\u01B0a c\u00F3", 150, 47 + i * 52, 20);
                        }
                    }
                }
            }

        }
    }


    // Splits a number into two-digit groups, most significant group first
    private static int[] splitDigits(int value)
    {
        int groups[] = new int[5];
        int count = 0;
        if(value > 0)
        {
            do
            {
                // Groups are collected least significant first and reversed into the result below.
                groups[count] = value % 100;
                count++;
            } while((value = value / 100) > 0);
        }
        int result[] = new int[count];
        for(int j = 0; j < result.length; j++)
        {
            result[j] = groups[result.length - j - 1];
        }

        return result;
    }


    private void drawListPanel(Graphics graphics)
    {
        drawScene(graphics, -1);
        graphics.setColor(0);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(graphics, 0, -6, 20, 12, 18);
        currentCount = attackValues[selectedIndex][0];

        // This panel draws the avatar from previewLook and the current tab, not from attackValues.
        shopRenderer.drawAvatar(graphics, previewLook, 4, 40, cursor);

        drawPanel(graphics, 0, -6, 150, 12, 25);
        drawBoldText(graphics, "46788B", 2, 163);
        graphics.drawString(names[selectedIndex], 2, 188, 20);
        drawBoldText(graphics, "13699EE07197D4E0", 2, 213);
        graphics.drawString("Lv." + levelIndex(stats[selectedIndex][0]), 2, 238, 20);

        drawPanel(graphics, 0, 90, 10, 26, 48);
        graphics.setColor(palette[9]);
        graphics.fillRoundRect(98, 38, 150, 257, 8, 8);
        // x offset and width of each tab header, in pairs
        int data[] =
        {
            0, 25, 25, 22, 47, 35, 82, 32, 114, 28
        };
        graphics.fillRoundRect(98 + data[cursor << 1], 18, data[(cursor << 1) + 1], 50, 4, 4);

        graphics.drawImage(icons[0], 98, 20, 20);

        if(cursor < 4)
        {
            for(int i = 0; i < 4; i++)
            {
                // currentIndex picks the highlighted slot among the four; the slots start 20 px
                // lower than in the detail panel.
                if(currentIndex == i)
                {
                    drawPanel(graphics, 1, 102, 46 + i * 52 + 20, 21, 6);
                    graphics.setColor(palette[6]);
                } else
                {
                    drawPanel(graphics, 0, 102, 46 + i * 52 + 20, 21, 6);
                    graphics.setColor(palette[7]);
                }

                graphics.fillRoundRect(106, 50 + i * 52 + 20, 40, 40, 8, 8);

                graphics.setClip(106, 50 + i * 52 + 20, 40, 40);

                shopRenderer.drawPart(graphics, cursor, 116, 58 + i * 52 + 20, attackValues[selectedIndex]);

                graphics.setClip(0, 0, 240, 320);
            }

            // arrows bob up and down with the frame counter
            if(frameCounter % 6 < 2)
            {
                graphics.drawImage(icons[1], 175, 58, 33);
            } else
            {
                graphics.drawImage(icons[1], 175, 56, 33);
            }
            if(frameCounter % 6 < 2)
            {
                graphics.drawImage(icons[2], 175, 288, 33);
            } else
            {
                graphics.drawImage(icons[2], 175, 290, 33);
            }
        }
    }


    private void paintSlotList(Graphics g)
    {
        g.setColor(0);

        // Draws 160 black lines on even rows 0 to 318, covering every other row of the 240x320
        // screen.
        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(g, 0, -6, 0, 240, 2);
        drawBoldText(g, "46788B", 2, 4);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawString(names[selectedIndex], 55, 4, 20);
        drawBoldText(g, "13699EE07197D4E0", 100, 4);
        g.drawString(new StringBuffer().append("Lv.").append(levelIndex(stats[selectedIndex][0])).toString(), 140, 4, 20);
        drawPanel(g, 0, 0, 34, 230, 43);
        // palette[9] holds the same colour as palette[0].
        g.setColor(palette[9]);
        g.fillRoundRect(5, 58, 230, 240, 8, 8);
        int i;
        // musicTab picks which box is filled and the value passed to drawItemList: 0 gives 4, 1
        // gives 5, and any other value fills the second box but passes 4.
        switch (musicTab)
        {
            case 0:
                i = 4;
                g.fillRoundRect(5, 39, 80, 50, 4, 4);
                drawBoldText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                drawBoldText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
            case 1:
                i = 5;
                g.fillRoundRect(88, 39, 66, 50, 4, 4);
                drawBoldText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                drawBoldText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
            default:
                i = 4;
                g.fillRoundRect(88, 39, 66, 50, 4, 4);
                drawBoldText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                drawBoldText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
        }
        for (int j = 0; j < 8; j++)
        {
            if (frameCounter2 == j)
            {
                drawPanel(g, 1, 10, 45 + j * 26 + 20, 34, 2);
                g.setColor(palette[6]);
            }
            else
            {
                drawPanel(g, 0, 10, 45 + j * 26 + 20, 34, 2);
                g.setColor(0xAC1503);
            }
            g.setClip(0, 0, 240, 320);
            shopRenderer.drawItemList(g, i);
            if (frameCounter % 6 < 2)
            {
                // Anchor 33 is HCENTER | BOTTOM. The two arrows move 2 pixels toward each other
                // for 2 of every 6 frames.
                g.drawImage(icons[1], 175, 58, 33);
            }
            else
            {
                g.drawImage(icons[1], 175, 56, 33);
            }
            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[2], 175, 288, 33);
            }
            else
            {
                g.drawImage(icons[2], 175, 290, 33);
            }
        }
    }


    private void paintTrackList(Graphics g)
    {
        g.setColor(0);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(g, 0, -6, 0, 240, 2);
        drawBoldText(g, "46788B", 2, 4);
        g.drawString(names[selectedIndex], 55, 4, 20);
        drawBoldText(g, "13699EE07197D4E0", 100, 4);
        g.drawString(new StringBuffer().append("Lv.").append(levelIndex(stats[selectedIndex][0])).toString(), 140, 4, 20);
        drawPanel(g, 0, 0, 34, 230, 43);
        g.setColor(palette[9]);
        g.fillRoundRect(5, 58, 230, 240, 8, 8);
        g.fillRoundRect(5, 39, 145, 50, 4, 4);
        drawBoldText(g, "145C8B80E0A15D6F80E06E5E81E0805DA2E07160E08AA35C", 9, 39);
        int loopCounter;

        // With more than eight entries the list is rotated so the cursor stays on a visible row
        if (items != null && items.length > 8)
        {
            // Moving past row 7 rotates the array left by one, so the first item goes to the end
            // and the cursor stays on row 7. Moving above row 0 rotates it right. The rotation
            // reorders items itself, not just the view.
            if (frameCounter3 >= 8)
            {
                InventoryItem item = items[0];

                for (loopCounter = 0; loopCounter < items.length - 1; loopCounter++)
                {
                    items[loopCounter] = items[loopCounter + 1];
                }

                items[items.length - 1] = item;
                frameCounter3 = 7;
            }
            else if (frameCounter3 < 0)
            {
                InventoryItem item = items[items.length - 1];

                for (loopCounter = items.length - 1; loopCounter > 0; loopCounter--)
                {
                    items[loopCounter] = items[loopCounter - 1];
                }

                items[0] = item;
                frameCounter3 = 0;
            }
        }
        else if (frameCounter3 >= 8)
        {
            frameCounter3 = 0;
        }
        else if (frameCounter3 < 0)
        {
            frameCounter3 = 7;
        }

        for (loopCounter = 0; loopCounter < 8; loopCounter++)
        {
            InventoryItem item = null;

            if (frameCounter3 == loopCounter)
            {
                // Rows past the end of items, or all rows when items is null, show the empty-row
                // text.
                if (items != null && items.length > loopCounter)
                {
                    item = items[loopCounter];
                }

                // Row y is 45 + j*26 + 20, so row 0 sits at 65 and row 7 at 247.
                drawPanel(g, 1, 10, 45 + loopCounter * 26 + 20, 34, 2);

                if (item != null)
                {
                    g.setColor(palette[6]);
                    g.setClip(0, 0, 240, 320);
                    ShopRenderer.drawItemRow(g, item, loopCounter);
                }
                else
                {
                    g.setColor(0xFFFFFF);
                    g.drawString("Ch\u01b0a c\u00f3 nh\u1ea1c", 100, 45 + loopCounter * 26 + 20 + 5, 20);
                }
            }
            else
            {
                if (items != null && items.length > loopCounter)
                {
                    item = items[loopCounter];
                }

                drawPanel(g, 0, 10, 45 + loopCounter * 26 + 20, 34, 2);

                if (item != null)
                {
                    g.setColor(0xAC1503);
                    g.setClip(0, 0, 240, 320);
                    ShopRenderer.drawItemRow(g, item, loopCounter);
                }
                else
                {
                    g.setColor(0xAC1503);
                    g.drawString("Ch\u01b0a c\u00f3 nh\u1ea1c", 100, 45 + loopCounter * 26 + 20 + 5, 20);
                }
            }

            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[1], 175, 58, 33);
            }
            else
            {
                g.drawImage(icons[1], 175, 56, 33);
            }

            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[2], 175, 288, 33);
            }
            else
            {
                g.drawImage(icons[2], 175, 290, 33);
            }
        }
    }


    private void paintMenu(Graphics g)
    {
        g.setColor(0);
        drawScene(g, -1);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        // Only cursor 0 to 2 highlights a button (style 1, width 21). Any other value draws no
        // buttons at all.
        if (cursor == 0)
        {
            drawPanel(g, 1, 90, 170, 21, 3);
            drawBoldText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            drawPanel(g, 0, 90, 210, 20, 3);
            drawBoldText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            drawPanel(g, 0, 90, 250, 20, 3);
            drawBoldText(g, "E28D5CE08B80616F", 134, 255);
        }
        else if (cursor == 1)
        {
            drawPanel(g, 0, 90, 170, 20, 3);
            drawBoldText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            drawPanel(g, 1, 90, 210, 21, 3);
            drawBoldText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            drawPanel(g, 0, 90, 250, 20, 3);
            drawBoldText(g, "E28D5CE08B80616F", 134, 255);
        }
        else if (cursor == 2)
        {
            drawPanel(g, 0, 90, 170, 20, 3);
            drawBoldText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            drawPanel(g, 0, 90, 210, 20, 3);
            drawBoldText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            drawPanel(g, 1, 90, 250, 21, 3);
            drawBoldText(g, "E28D5CE08B80616F", 134, 255);
        }

        g.drawImage(menuImages[3], 22, 80, 20);
    }


    private void paintConfirm(Graphics g)
    {
        g.setColor(0);
        drawScene(g, -1);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        g.getFont();

        // Any cursor value other than 0 highlights the second button.
        if (cursor == 0)
        {
            String s = "458178A3E0A28086E0A2A05C8B7FE09E80A86F";
            drawPanel(g, 1, 50, 135, 21, 3);
            drawBoldText(g, s, 75, 140);
            s = "458178A3E0A28086E08B80616F";
            drawPanel(g, 0, 50, 175, 20, 3);
            drawBoldText(g, s, 90, 180);
        }
        else
        {
            String s = "458178A3E0A28086E0A2A05C8B7FE09E80A86F";
            drawPanel(g, 0, 50, 135, 20, 3);
            drawBoldText(g, s, 75, 140);
            s = "458178A3E0A28086E08B80616F";
            drawPanel(g, 1, 50, 175, 21, 3);
            drawBoldText(g, s, 90, 180);
        }
    }


    private void paintTeamSlots(Graphics g)
    {
        drawScene(g, -1);
        g.setColor(0);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        // Three slots, 90 pixels apart.
        for (int i = 0; i < 3; i++)
        {
            if (cursor == i)
            {
                drawPanel(g, 1, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[6]);

                // Empty names show a prompt centred at (240 - text width) >> 1.
                if (names[i].equals(""))
                {
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", (240 - textRenderer.measureText(
                            "2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte) 0)) >> 1, 25 + 11 + 15 + i * 90);
                }
                else
                {
                    // scrollX shifts the whole slot contents left.
                    g.fillRoundRect(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55, 2, 2);
                    // Clips to the avatar box so the preview stays inside it. The full 240x320
                    // clip is restored before the text is drawn.
                    g.setClip(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55);
                    // After the loop these statics hold the last non-empty slot in order 0 to 2.
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    shopRenderer.drawAvatar(g, attackValues[i], 50 - scrollX, 25 + 6 + 5 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(palette[5]);
                    g.drawString(new StringBuffer().append("T\u00ean: ").append(names[i]).toString(), 100 - scrollX, 30 + i * 90, 20);
                    g.drawString(new StringBuffer().append("Lv.").append(levelIndex(stats[i][0])).toString(), 100 - scrollX, 55 + i * 90, 20);
                    // Levels 1-4 use levelTitles[0] and 5-9 use levelTitles[1], so levelTitles
                    // needs an entry for the highest level divided by 5.
                    drawText(g, levelTitles[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString(new StringBuffer().append("G-bi").append(stats[i][2]).toString(), 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                }
            }
            else
            {
                drawPanel(g, 0, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[7]);

                if (names[i].equals(""))
                {
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", (240 - textRenderer.measureText(
                            "2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte) 0)) >> 1, 25 + 11 + 15 + i * 90);
                }
                else
                {
                    g.fillRoundRect(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55, 2, 2);
                    g.setClip(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55);
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    shopRenderer.drawAvatar(g, attackValues[i], 50 - scrollX, 25 + 6 + 5 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(palette[2]);
                    g.drawString(new StringBuffer().append("T\u00ean: ").append(names[i]).toString(), 100 - scrollX, 30 + i * 90, 20);
                    g.drawString(new StringBuffer().append("Lv.").append(levelIndex(stats[i][0])).toString(), 100 - scrollX, 55 + i * 90, 20);
                    drawText(g, levelTitles[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString(new StringBuffer().append("G-bi").append(stats[i][2]).toString(), 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                }
            }
        }

    }


    private static String[] loadMusicNames()
    {
        return GameStorage.getMusicNames();
    }


    /**
     * Returns the first index from 1 up whose threshold is not below xp, or levelThresholds.length
     * when xp exceeds every threshold. The result is never below 1. Example: thresholds {0, 100,
     * 300} give 1 for xp 50 or 100, 2 for xp 150, and 3 for xp 400.
     */
    private static int levelIndex(long xp)
    {
        int i = 1;

        while (i < levelThresholds.length && levelThresholds[i] < xp)
        {
            i++;
        }

        return i;
    }


    /**
     * Draws five cursors at (x, y) pairs, cursor i at entries 2i and 2i+1. Each gets a base image,
     * a highlight on the selected one for 6 of every 12 frames, then glyph lessonImages[i + 3] on
     * top, so lessonImages needs at least 8 entries.
     */
    private void paintCursor(Graphics g, int index)
    {
        int[] cursorPositions =
        {
            148, 32, 198, 32, 174, 8, 174, 56, 174, 32
        };

        for (int i = 0; i < 5; i++)
        {
            g.drawImage(lessonImages[1], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);

            if (index == i && frameCounter % 12 < 6)
            {
                g.drawImage(lessonImages[2], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);
            }

            g.drawImage(lessonImages[i + 3], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);
        }
    }


    /**
     * Shows the text three wrapped lines per page in the box at the bottom of the screen. loadStep
     * is the page index, and lastPageShown becomes true once the page holding the last line has been
     * drawn.
     */
    private void paintPagedText(Graphics g, String text)
    {
        drawPanel(g, 1, 3, 255, 240 - 3 - 3, 320 - 255 - 10);

        // Break the text into lines no wider than 230 pixels
        Vector wrapped = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        int end;

        // Words are separated by the two-character token "E0". Text without it is a single word.
        if ((end = text.indexOf("E0")) == -1)
        {
            end = text.length();
        }

        int lineWidth = 0;
        int separatorWidth = textRenderer.measureText("E0", (byte) 0);

        while (end != -1)
        {
            String word = text.substring(start, end);
            int wordWidth = textRenderer.measureText(word, (byte) 0);
            lineWidth += wordWidth;

            // Separator width counts only between words, so the first word on a line adds just its
            // own width.
            if (line.length() > 0)
            {
                lineWidth += separatorWidth;
            }

            // A word that does not fit starts a new line whose width restarts from that word
            // alone. A single word wider than 230 still gets a line of its own.
            if (line.length() > 0 && lineWidth > 230)
            {
                wrapped.addElement(line.toString());
                line.setLength(0);
                line.append(word);
                lineWidth = wordWidth;
            }
            else
            {
                if (line.length() > 0)
                {
                    line.append("E0");
                }
                line.append(word);
            }

            if (end == text.length())
            {
                break;
            }

            // Skips both characters of the separator.
            start = end + 2;

            if ((end = text.indexOf("E0", start)) == -1)
            {
                end = text.length();
            }
        }

        wrapped.addElement(line.toString());
        String[] lines = new String[wrapped.size()];
        wrapped.copyInto(lines);

        if (lines.length > 3)
        {
            // Example: 7 lines give pages 0-2, 3-5 and 6. At loadStep 2, 3*3 = 9 is not below 7,
            // so this branch is skipped, the last page draws line 6 and lastPageShown is set. With
            // exactly 6 lines the second page already takes the else branch.
            if (3 * (loadStep + 1) < lines.length)
            {
                for (int i = 3 * loadStep; i < 3 * (loadStep + 1); i++)
                {
                    drawBoldText(g, lines[i], 3 + 4, 260 + (i - 3 * loadStep) * 15);
                }
            }
            else
            {
                for (int i = 3 * loadStep; i < lines.length; i++)
                {
                    drawBoldText(g, lines[i], 3 + 4, 260 + (i - 3 * loadStep) * 15);
                }

                lastPageShown = true;
            }
        }
        else
        {
            for (int i = 0; i < lines.length; i++)
            {
                drawBoldText(g, lines[i], 3 + 4, 260 + i * 15);
            }

            lastPageShown = true;
        }
    }


    /**
     * Key 7 leaves the sequence at once. The returns for key 7 and for steps 4 and 10 skip the
     * lastPageShown reset at the end of the method.
     */
    private void handleKeyInput(int key)
    {
        if (key == 7)
        {
            if (confirmed)
            {
                setMode(3);
                return;
            }
            setMode(18);
            return;
        }
        // Step 4 is a two-stage input. Key 3 or 52 moves to stage 1 and any other key to stage 2.
        // From stage 1, key 6, 5 or 53 finishes the step; from stage 2 it only returns to stage 0.
        if (tutorialStep == 4)
        {
            if (loadStep == 0)
            {
                if (key == 3 || key == 52)
                {
                    loadStep = 1;
                    frameCounter = 0;
                    return;
                }
                loadStep = 2;
                return;
            }


            if (loadStep == 1)
            {
                if (key == 6 || key == 5 || key == 53)
                {
                    loadStep = 0;
                    frameCounter = 0;
                    tutorialStep++;
                }
                return;
            }
            if (loadStep == 2)
            {
                if (key == 6 || key == 5 || key == 53)
                {
                    loadStep = 0;
                }
            }
            return;
        }
        else if (tutorialStep == 10)
        {

            if (loadStep == 0)
            {
                if (key == 3 || key == 52)
                {
                    loadStep = 1;
                }
                return;
            }

            if (loadStep == 1)
            {
                // Accepted only while frameCounter is 29 to 36. A press outside that window drops
                // back to stage 0, so the first key has to be pressed again.
                if (frameCounter > 28 && frameCounter < 40 - 3 && (key == 5 || key == 53))
                {
                    loadStep = 0;
                    frameCounter = 0;
                    tutorialStep++;
                    return;
                }
                loadStep = 0;
            }
            return;
        }
        else
        {
            if (key == 6 || key == 5 || key == 53)
            {
                // paintPagedText sets lastPageShown after the last page is drawn, so the confirm key
                // pages through the text first and only then advances the step.
                if (lastPageShown)
                {
                    loadStep = 0;
                    frameCounter = 0;

                    if (tutorialStep < 11)
                    {
                        tutorialStep++;
                    }
                    else
                    {
                        // Return to the mode the sequence was started from
                        if (lastScreen == 14)
                        {
                            stopTrack();
                            setMode(18);
                        }
                        else if (lastScreen == 3)
                        {
                            stopTrack();
                            setMode(3);
                        }
                    }
                }
                else
                {
                    switch (tutorialStep)
                    {
                        case 0:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 9:
                        case 12:
                        case 13:
                        case 14:
                        case 16:
                        case 18:
                        case 20:
                            // Each confirm press moves to the next page of the current text.
                            if (loadStep >= 0)
                            {
                                loadStep++;
                            }

                            break;
                        case 7:

                            // Same timing window as step 10. A press outside it toggles loadStep
                            // between 0 and 1 instead of advancing.
                            if (loadStep == 0 && frameCounter > 28 && frameCounter < 40 - 3)
                            {
                                loadStep = 0;
                                tutorialStep++;
                            }
                            else if (loadStep == 0)
                            {
                                loadStep = 1;
                            }
                            else if (loadStep == 1)
                            {
                                loadStep = 0;
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // Cleared so the next paint decides it again for the page now due.
        lastPageShown = false;
    }


   /**
    * Menu for the selected entry: seven label rows 33 px apart (cursor 0 to 6) and two buttons
    * below them (cursor 7 and 8). The row under the cursor uses panel style 1.
    */
   private void drawMenu(Graphics graphics) {
      String[] labels = new String[]{"46788BE0D4E0 ", "23819981E0A2828B80E0D4E0 ", "2E5EA3E0705CE0D4E0 ", "2C817BA3E0A28D6FE0D4E0", "018CE0D4E0", "43A36A8BE0D4E0", "23815EB1E0D4E0"};
      graphics.setColor(0);
      this.drawScene(graphics, -1);

      // darken the scene with horizontal scanlines
      for (int row = 0; row < 160; ++row) {
         // Only even rows get a line, so 160 lines span the 320 px height and every other row of
         // the scene stays visible.
         graphics.drawLine(0, row << 1, 240, row << 1);
      }

      graphics.setFont(smallFont);
      drawPanel(graphics, 0, -6, 31, 12, 18);
      currentCount = this.attackValues[this.selectedIndex][0];
      this.shopRenderer.drawAvatar(graphics, this.attackValues[this.selectedIndex], 8, 50);
      String name = this.names[this.selectedIndex];
      // Column 0 of the entry's values picks both the labelCodes entry and the itemNameCodes row
      // used below.
      labels[1] = new StringBuffer().append(labels[1]).append(this.labelCodes[this.attackValues[this.selectedIndex][0]]).toString();
      labels[2] = new StringBuffer().append(labels[2]).append(itemNameCodes[3][this.attackValues[this.selectedIndex][1]]).toString();
      labels[3] = new StringBuffer().append(labels[3]).append(itemNameCodes[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][2]]).toString();
      // Columns 3, 4 and 5 read blocks starting at 18, 36 and 54 of the same row. Each value stays
      // inside its own block only while it is below 18.
      labels[4] = new StringBuffer().append(labels[4]).append(itemNameCodes[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][3] + 18]).toString();
      labels[5] = new StringBuffer().append(labels[5]).append(itemNameCodes[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][4] + 36]).toString();
      labels[6] = new StringBuffer().append(labels[6]).append(itemNameCodes[this.attackValues[this.selectedIndex][0]][this.attackValues[this.selectedIndex][5] + 54]).toString();

      for (int i = 0; i < 7; ++i) {
         if (cursor == i) {
            drawPanel(graphics, 1, 88, 19 + i * 33, 21, 2);
            if (i == 0) {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
               Font.getFont(0, 1, 16);
               graphics.drawString(name, 134, 23 + i * 33, 20);
            } else {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
            }
         } else {
            drawPanel(graphics, 0, 88, 19 + i * 33, 21, 2);
            if (i == 0) {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
               Font.getFont(0, 1, 16);
               graphics.drawString(name, 134, 23 + i * 33, 20);
            } else {
               drawBoldText(graphics, labels[i], 104, 22 + i * 33);
            }
         }
      }

      if (cursor == 7) {
         drawPanel(graphics, 1, 116, 250, 11, 2);
         drawBoldText(graphics, "E25D6FE08B806D8B", 120, 253);
      } else {
         drawPanel(graphics, 0, 116, 250, 11, 2);
         drawBoldText(graphics, "E25D6FE08B806D8B", 120, 253);
      }

      if (cursor == 8) {
         drawPanel(graphics, 1, 116, 283, 11, 2);
         drawBoldText(graphics, "46808C5DA2", 120, 286);
         return;
      }
      drawPanel(graphics, 0, 116, 283, 11, 2);
      drawBoldText(graphics, "46808C5DA2", 120, 286);
   }


   /**
    * Lists three slots 90 px apart. An empty string in names marks a free slot, so names entries
    * must not be null.
    */
   private void drawPartyList(Graphics graphics) {
      graphics.setColor(0);
      this.drawScene(graphics, -1);

      for (int row = 0; row < 160; ++row) {
         graphics.drawLine(0, row << 1, 240, row << 1);
      }

      int filled = 0;
      for (int slot = 0; slot < 3; ++slot) {
         if (!this.names[slot].equals("")) {
            ++filled;
         }
      }

      // With no filled slot, the screen switches to mode 14 and draws no slot panels this frame.
      if (filled == 0) {
         this.setMode(14);
         return;
      }

      for (int slot = 0; slot < 3; ++slot) {
         if (cursor == slot) {
            drawPanel(graphics, 1, 34, 25 + slot * 90, 27, 11);
            graphics.setColor(palette[6]);
            if (this.names[slot].equals("")) {
               // The shift binds after the subtraction, so this is (240 - width) / 2, which
               // centres the text.
               drawBoldText(graphics, "46618CE08B80688BE0AF6DA2", 240 - this.textRenderer.measureText("46618CE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + slot * 90);
            } else {
               graphics.fillRoundRect(48 - this.scrollX, 38 + slot * 90, 45, 55, 2, 2);
               // The preview is clipped to the 45x55 box behind it. The clip must be reset to the
               // full screen afterwards, or later text would be cut off.
               graphics.setClip(48 - this.scrollX, 38 + slot * 90, 45, 55);
               // These statics are overwritten for each filled slot, so after the loop they hold
               // the last filled slot.
               currentName = this.names[slot];
               currentCount = this.attackValues[slot][0];
               this.shopRenderer.drawAvatar(graphics, this.attackValues[slot], 50 - this.scrollX, 36 + slot * 90);
               graphics.setClip(0, 0, 240, 320);
               graphics.drawString(new StringBuffer().append("T\u00ean: ").append(this.names[slot]).toString(), 100 - this.scrollX, 30 + slot * 90, 20);
               graphics.drawString(new StringBuffer().append("Lv.").append(levelIndex(this.stats[slot][0])).toString(), 100 - this.scrollX, 55 + slot * 90, 20);
               // One message covers five levels, so level 12 selects levelTitles[2].
               drawText(graphics, new StringBuffer().append(" ").append(levelTitles[levelIndex(this.stats[slot][0]) / 5]).toString(), 150 - this.scrollX, 55 + slot * 90);
               graphics.drawString(new StringBuffer().append("G-bi: ").append(this.stats[slot][2]).toString(), 100 - this.scrollX, 80 + slot * 90, 20);
               graphics.setClip(0, 0, 240, 320);
            }
         } else {
            drawPanel(graphics, 0, 34, 25 + slot * 90, 27, 11);
            graphics.setColor(palette[6]);
            if (this.names[slot].equals("")) {
               drawBoldText(graphics, "46618CE08B80688BE0AF6DA2", 240 - this.textRenderer.measureText("46618CE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + slot * 90);
            } else {
               graphics.fillRoundRect(48 - this.scrollX, 38 + slot * 90, 45, 55, 2, 2);
               graphics.setClip(48 - this.scrollX, 38 + slot * 90, 45, 55);
               currentName = this.names[slot];
               currentCount = this.attackValues[slot][0];
               this.shopRenderer.drawAvatar(graphics, this.attackValues[slot], 50 - this.scrollX, 36 + slot * 90);
               graphics.setClip(0, 0, 240, 320);
               graphics.drawString(new StringBuffer().append("T\u00ean: ").append(this.names[slot]).toString(), 100 - this.scrollX, 30 + slot * 90, 20);
               graphics.drawString(new StringBuffer().append("Lv.").append(levelIndex(this.stats[slot][0])).toString(), 100 - this.scrollX, 55 + slot * 90, 20);
               drawText(graphics, new StringBuffer().append(" ").append(levelTitles[levelIndex(this.stats[slot][0]) / 5]).toString(), 150 - this.scrollX, 55 + slot * 90);
               graphics.drawString(new StringBuffer().append("G-bi: ").append(this.stats[slot][2]).toString(), 100 - this.scrollX, 80 + slot * 90, 20);
               graphics.setClip(0, 0, 240, 320);
            }
         }
      }
   }


   /**
    * The first seven calls play the intro, one step per call. Steps 0 to 2 tile
    * loadingImages[1..3] over a 12x16 grid of 20 px tiles, and step 3 fills the screen red.
    * Steps 4 to 6 draw the normal scene under loadingImages[3], [2] and [1]. A negative
    * highlight skips the animated boxes and the highlight overlay.
    */
   public final void drawScene(Graphics graphics, int highlight) {
      if (this.frameStep < 7) {
         // intro transition frames
         if (this.frameStep < 3) {
            for (int x = 0; x < 12; ++x) {
               for (int y = 0; y < 16; ++y) {
                  graphics.drawImage(this.loadingImages[this.frameStep + 1], x * 20, y * 20, 20);
               }
            }
         } else if (this.frameStep == 3) {
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, 240, 320);
         } else if (this.frameStep < 7) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);

            for (int x = 0; x < 24; ++x) {
               graphics.drawImage(this.titleImages[10], x * 10, 0, 20);
            }

            graphics.drawImage(this.titleImages[9], 0, 33, 20);
            graphics.setColor(0);
            graphics.fillRect(0, 63, 240, 10);
            // Anchor 36 is BOTTOM|LEFT, so the field sits on the bottom screen edge, and the
            // layers above it are stacked from its height.
            graphics.drawImage(this.field, 0, 320, 36);
            if (highlight >= 0) {
               // The abs term is a triangle wave that runs from 20 down to 0 and back up over 40
               // frames.
               this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 3, 1, this.frameCounter);
               graphics.setClip(0, 288, 63, 8);
               // Each strip is clipped to its own window. The modulo wraps this strip's x from 63
               // down to -129, and the right strip's x from 240 down to 73.
               graphics.drawImage(this.titleImages[12], 63 - this.frameCounter % 193, 288, 20);
               graphics.setClip(202, 288, 38, 8);
               graphics.drawImage(this.titleImages[12], 240 - this.frameCounter % 168, 288, 20);
               graphics.setClip(0, 0, 240, 320);
            }

            graphics.drawImage(this.backgroundImage, 0, 320 - this.field.getHeight(), 36);
            graphics.drawImage(this.bgImage, 0, 320 - this.field.getHeight() - this.backgroundImage.getHeight(), 36);

            for (int x = 0; x < 12; ++x) {
               for (int y = 0; y < 16; ++y) {
                  graphics.drawImage(this.loadingImages[7 - this.frameStep], x * 20, y * 20, 20);
               }
            }
         }

         // Anchor 24 is TOP|RIGHT, which puts the image in the top right corner.
         graphics.drawImage(this.titleImages[13], 240, 0, 24);
         drawSprite(graphics, this.titleImages[13], 0, 0, 20, 2);
         ++this.frameStep;
         return;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);

      for (int x = 0; x < 24; ++x) {
         graphics.drawImage(this.titleImages[10], x * 10, 0, 20);
      }

      graphics.drawImage(this.titleImages[9], 0, 33, 20);
      graphics.setColor(0);
      graphics.fillRect(0, 63, 240, 10);
      graphics.drawImage(this.field, 0, 320, 36);
      if (highlight >= 0) {
         this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 3, 1, this.frameCounter);
         graphics.setClip(0, 288, 63, 8);
         graphics.drawImage(this.titleImages[12], 63 - this.frameCounter % 193, 288, 20);
         graphics.setClip(202, 288, 38, 8);
         graphics.drawImage(this.titleImages[12], 240 - this.frameCounter % 168, 288, 20);
         graphics.setClip(0, 0, 240, 320);
      }

      graphics.drawImage(this.backgroundImage, 0, 320 - this.field.getHeight(), 36);
      graphics.drawImage(this.bgImage, 0, 320 - this.field.getHeight() - this.backgroundImage.getHeight(), 36);
      // x/y pairs of the highlight overlay for each entry
      int[] positions = new int[]{46, 77, 149, 87, 142, 129, 161, 207, 88, 275, 0, 206, 0, 123};
      if (highlight >= 0) {
         // highlight must be 0 to 6, since positions holds seven pairs. For example, entry 3 draws
         // titleImages[3] at (161, 207).
         graphics.drawImage(this.titleImages[highlight], positions[highlight << 1], positions[(highlight << 1) + 1], 20);
      }

      graphics.drawImage(this.titleImages[13], 240, 0, 24);
      drawSprite(graphics, this.titleImages[13], 0, 0, 20, 2);
      this.drawBubbles(graphics, 0, 320);
   }


   private void drawPrompt(Graphics graphics) {
      drawBoldText(graphics, "155C8B7FE0A25F81DEDEDE", (240 - this.textRenderer.measureText("155C8B7FE0A25F81DEDEDE", (byte)0)) / 2, 160);
   }


   /**
    * Sizes are in 6 px units plus a 2-unit border, so cols 21 and rows 2 give a 138x24 panel. A
    * widened cols of 37 or more is forced to a 252 px panel at x -6, which overhangs both screen
    * edges. Style 0 uses palette 0 to 2, and any other style uses palette 3 to 5.
    */
   private static void drawPanel(Graphics graphics, int style, int x, int y, int cols, int rows) {
      cols += 2;
      rows += 2;
      if (style == 0) {
         if (cols >= 37) {
            x = -6;
            cols = 42;
         }

         graphics.setColor(palette[0]);
         graphics.fillRoundRect(x, y, cols * 6, rows * 6, 16, 16);
         graphics.setColor(palette[1]);

         // Stripes are 2 px apart, starting 3 px down. With rows 4 that is nine lines from y+3 to
         // y+19, followed by the closing line at y+21.
         for (int line = 0; line < rows * 3 - 3; ++line) {
            graphics.drawLine(x + 2, y + 3 + (line << 1), x + 2 + cols * 6 - 4, y + 3 + (line << 1));
         }

         graphics.drawLine(x + 3, y + 3 + (rows * 3 - 3 << 1), x + cols * 6 - 4, y + 3 + (rows * 3 - 3 << 1));
         graphics.setColor(palette[2]);
         graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 12, 12);
         graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 16, 16);
         graphics.setColor(16777215);
         graphics.drawRoundRect(x, y, cols * 6, rows * 6, 16, 16);
         return;
      }

      if (cols >= 37) {
         x = -6;
         cols = 42;
      }

      graphics.setColor(palette[3]);
      graphics.fillRoundRect(x, y, cols * 6, rows * 6, 16, 16);
      graphics.setColor(palette[4]);

      for (int line = 0; line < rows * 3 - 3; ++line) {
         graphics.drawLine(x + 2, y + 3 + (line << 1), x + 2 + cols * 6 - 4, y + 3 + (line << 1));
      }

      graphics.drawLine(x + 3, y + 3 + (rows * 3 - 3 << 1), x + cols * 6 - 4, y + 3 + (rows * 3 - 3 << 1));
      graphics.setColor(palette[5]);
      graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 12, 12);
      graphics.drawRoundRect(x + 1, y + 1, cols * 6 - 2, rows * 6 - 2, 16, 16);
      graphics.setColor(16777215);
      graphics.drawRoundRect(x, y, cols * 6, rows * 6, 16, 16);
   }


   /**
    * Each stage redraws the whole screen on every call and animates from frameCounter. Unknown
    * stages draw nothing.
    */
   private void drawStage(Graphics graphics, int stage) {
      switch (stage) {
      case 0:
         graphics.drawImage(this.backgroundImages[4], 0, 0, 20);
         this.drawSparkles(graphics);

         for (int i = 0; i < 4; ++i) {
            // Four 80 px strips span the 320 px height, and they are drawn after the sparkles, so
            // they land on top of them.
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }
         break;
      case 1:
         graphics.setColor(1186613);
         graphics.fillRect(0, 0, 240, 320);
         // two clouds drifting left, respawned at the right edge with a random speed and height
         if (this.cloudPos[1] < -163) {
            this.cloudPos[1] = 250;
            this.cloudPos[0] = this.randomIndex(4);
            this.cloudPos[2] = this.randomIndex(20);
         }

         graphics.drawImage(this.backgroundImages[5], this.cloudPos[1], 10 + this.cloudPos[2], 20);
         // Speed is the stored extra plus 2 here, and the stored extra plus 4 for the second
         // cloud.
         this.cloudPos[1] -= this.cloudPos[0] + 2;
         if (this.cloudPos[4] < -68) {
            this.cloudPos[4] = 250;
            this.cloudPos[3] = this.randomIndex(4);
            this.cloudPos[5] = this.randomIndex(40);
         }

         graphics.drawImage(this.backgroundImages[6], this.cloudPos[4], 10 + this.cloudPos[5], 20);
         this.cloudPos[4] -= this.cloudPos[3] + 4;

         for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }

         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 96, 86, 20);
         }

         this.drawBubbles(graphics, 0, 240);
         break;
      case 2:
         graphics.setColor(0);
         graphics.fillRect(0, 0, 240, 320);

         // each note keeps x, y and a step counter; step 13 waits for a random restart
         for (int note = 0; note < 3; ++note) {
            // Steps 0 to 7 draw and move 20 px left and 10 px down per frame. Steps 8 to 11 draw
            // nothing, and step 12 clears the position before moving on to 13.
            if (this.noteStates[2 + note * 3] == 12) {
               this.noteStates[0 + note * 3] = 0;
               this.noteStates[1 + note * 3] = 0;
            } else {
               if (this.noteStates[2 + note * 3] == 13) {
                  int[] chances = new int[]{50, 10, 1};
                  // The chance per frame falls from the first note to the third. The continue
                  // skips the step increment, so a note stays at 13 until it restarts at step 0.
                  if (this.randomIndex(100) <= chances[note]) {
                     this.noteStates[0 + note * 3] = 150 + this.randomIndex(80);
                     this.noteStates[1 + note * 3] = this.randomIndex(20);
                     this.noteStates[2 + note * 3] = 0;
                  }
                  continue;
               }

               if (this.noteStates[2 + note * 3] / 2 < 4) {
                  graphics.drawImage(this.backgroundImages[6], this.noteStates[0 + note * 3], this.noteStates[1 + note * 3], 20);
                  this.noteStates[0 + note * 3] -= 20;
                  this.noteStates[1 + note * 3] += 10;
               }
            }

            this.noteStates[2 + note * 3]++;
         }

         for (int i = 0; i < 4; ++i) {
            graphics.drawImage(this.backgroundImages[i], 0, i * 80, 20);
         }

         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 0, 144, 20);
            graphics.drawImage(this.backgroundImages[5], 126, 97, 20);
         }

         this.drawBubbles(graphics, 0, 240);
         break;
      case 3:
         graphics.drawImage(this.backgroundImages[0], 0, 0, 20);
         this.drawLineGroups(graphics, boxPositions, Math.abs(20 - this.frameCounter % 40), 4, 0, this.frameCounter);
         graphics.drawImage(this.backgroundImages[1], 0, 80, 20);
         graphics.drawImage(this.backgroundImages[2], 0, 160, 20);
         graphics.drawImage(this.backgroundImages[3], 0, 240, 20);
         if (this.frameCounter % 12 < 6) {
            graphics.drawImage(this.backgroundImages[4], 19, 0, 20);
         } else {
            graphics.drawImage(this.backgroundImages[5], 19, 1, 20);
         }

         if (this.frameCounter % 4 < 2) {
            graphics.drawImage(this.backgroundImages[6], 38, 38, 20);
         }

         graphics.drawImage(this.backgroundImages[9], 0, 0, 20);
         if (this.frameCounter % 6 < 3) {
            graphics.drawImage(this.backgroundImages[7], 148, 32, 20);
         } else {
            graphics.drawImage(this.backgroundImages[8], 148, 32, 20);
         }

         // Three 8-frame phases: image 11 is drawn, then image 12, then neither.
         if (this.frameCounter % 24 < 8) {
            graphics.drawImage(this.backgroundImages[11], 4, 117, 20);
            drawSprite(graphics, this.backgroundImages[11], 212, 117, 20, 2);
         } else if (this.frameCounter % 24 < 16) {
            drawSprite(graphics, this.backgroundImages[12], 212, 117, 20, 2);
            graphics.drawImage(this.backgroundImages[12], 4, 117, 20);
         }

         if (this.frameCounter % 10 < 5) {
            graphics.drawImage(this.backgroundImages[10], 94, 63, 20);
         }
         break;
      default:
         break;
      }
   }


    // Four sparkles, four ints each: x, lift, image set and animation frame.
    private void drawSparkles(Graphics g) {
        for (int slot = 0; slot < 4; ++slot) {
            // Frame 19 clears the slot and moves it to 20, the idle state.
            if (this.noteTimes[3 + (slot << 2)] == 19) {
                this.noteTimes[0 + (slot << 2)] = 0;
                this.noteTimes[1 + (slot << 2)] = 0;
                this.noteTimes[2 + (slot << 2)] = 0;
                ++this.noteTimes[3 + (slot << 2)];
            } else if (this.noteTimes[3 + (slot << 2)] == 20) {
                // The respawn threshold against randomIndex(100) falls by slot: 100, 30, 10, then
                // 1. Slot 0 comes back far more often than slot 3.
                int[] chances = new int[]{100, 30, 10, 1};
                if (this.randomIndex( 100) <= chances[slot]) {
                    this.noteTimes[0 + (slot << 2)] = this.randomIndex( 200);
                    this.noteTimes[1 + (slot << 2)] = this.randomIndex( 20);
                    this.noteTimes[2 + (slot << 2)] = this.randomIndex( 4);
                    this.noteTimes[3 + (slot << 2)] = 0;
                }
            } else {
                // Frames 0-3 show image 5 + 7 * set. Frames 4-15 show that image plus 0..5, two
                // frames each. Frames 16-18 draw nothing but still count up to 19. For example,
                // set 2 at frame 9 uses index 5 + 14 + 4 - 2 = 21.
                if (this.noteTimes[3 + (slot << 2)] / 2 < 2) {
                    try {
                        // Anchor 20 is TOP|LEFT. Any exception here is swallowed, so that frame is
                        // only skipped.
                        g.drawImage(this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)]], this.noteTimes[0 + (slot << 2)], 80 - this.noteTimes[1 + (slot << 2)], 20);
                    } catch (Exception ignored) {
                    }
                } else if (this.noteTimes[3 + (slot << 2)] / 2 < 8) {
                    // Anchor 17 is TOP|HCENTER, so x is the image centre.
                    g.drawImage(this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)] + this.noteTimes[3 + (slot << 2)] / 2 - 2], this.noteTimes[0 + (slot << 2)], 80 - this.noteTimes[1 + (slot << 2)] - this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)] + this.noteTimes[3 + (slot << 2)] / 2 - 3].getHeight() / 2, 17);
                }

                // Lift grows by 25 at frame 2 and by 8 more at frame 4, raising the sparkle 33 px
                // above y 80 in total.
                if (this.noteTimes[3 + (slot << 2)] == 2) {
                    this.noteTimes[1 + (slot << 2)] += 25;
                } else if (this.noteTimes[3 + (slot << 2)] == 4) {
                    this.noteTimes[1 + (slot << 2)] += 8;
                }

                ++this.noteTimes[3 + (slot << 2)];
            }
        }

    }


    /**
     * Draws 24 falling bubbles of bubbleImages[type] in four columns 80 px apart. Types of equal
     * parity share one position table, so they also share positions.
     */
    private void drawBubbles(Graphics g, int type, int maxY) {
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                // Past maxY the bubble gets a new start position and is not drawn until the next
                // call.
                if (this.bubblePositions[type % 2][1 + (((row << 2) + col) << 1)] > maxY) {
                    this.bubblePositions[type % 2][((row << 2) + col) << 1] = this.randomIndex( 10) - 70;
                    this.bubblePositions[type % 2][1 + (((row << 2) + col) << 1)] = this.randomIndex( 20) - 70;
                } else {
                    g.drawImage(this.bubbleImages[type], this.bubblePositions[type % 2][0 + (((row << 2) + col) << 1)] + col * 80, this.bubblePositions[type % 2][1 + (((row << 2) + col) << 1)], 20);
                    // Bubbles move only on even frameCounter values, which halves their speed.
                    if (this.frameCounter % 2 == 0) {
                        this.bubblePositions[type % 2][1 + (((row << 2) + col) << 1)] += this.randomIndex( 8);
                    }
                }
            }
        }

    }


    /**
     * Each line is a ray from origins[line] to a point travelling the screen edges (x 0 or 240, y
     * counting down from the top). The head in lineHeads moves 4 px per call. From the head, a
     * 1-px sweep of fanWidths[line] + 10 steps draws one ray per step, forming a fan. count must
     * not exceed the rows of lineColors, lineHeads, rayEnds and fanWidths, or half of
     * turnPoints.
     */
    private void drawLineGroups(Graphics g, int[][] origins, int length, int count, int mode, int counter) {
        for (int line = 0; line < count; ++line) {
            // With mode 1 the panel and black bar are painted before line 2, so lines 0 and 1 lie
            // under them and later lines lie on top.
            if (mode == 1 && line == 2) {
                g.drawImage(this.titleImages[9], 0, 33, 20);
                g.setColor(0);
                g.fillRect(0, 63, 240, 10);
            }

            g.setColor(lineColors[line]);
            // The fan width resets to length unless the head waits at its turn point. counter % 13
            // >= 12 holds only for remainder 12 (counter 12, 25, 38...), so even a waiting head
            // resets once every 13 ticks.
            if (this.lineHeads[line][2] == 0 && (this.lineHeads[line][0] != turnPoints[(line << 1) + 1][0] || this.lineHeads[line][1] != turnPoints[(line << 1) + 1][1] || counter % 13 >= 12)) {
                this.fanWidths[line] = length;
            }

            if (this.lineHeads[line][2] == 1 && (this.lineHeads[line][0] != turnPoints[line << 1][0] || this.lineHeads[line][1] != turnPoints[line << 1][1] || counter % 13 >= 12)) {
                this.fanWidths[line] = length;
            }

            for (int step = 0; step < this.fanWidths[line] + 10; ++step) {
                if (this.lineHeads[line][2] == 0) {
                    if (rayEnds[line][0] == 0 && rayEnds[line][1] == 0) {
                        ++rayEnds[line][0];
                    } else if (rayEnds[line][1] == 0 && rayEnds[line][0] > 0 && rayEnds[line][0] < 240) {
                        ++rayEnds[line][0];
                    } else if (rayEnds[line][0] == 240 && rayEnds[line][1] == 0) {
                        ++rayEnds[line][1];
                    } else if (rayEnds[line][0] == 0 && rayEnds[line][1] > 0) {
                        --rayEnds[line][1];
                    } else if (rayEnds[line][0] == 240 && rayEnds[line][1] > 0 && rayEnds[line][1] < turnPoints[(line << 1) + 1][1]) {
                        // Reaching the turn point's y on the right edge reverses the direction and
                        // snaps the head to that point.
                        ++rayEnds[line][1];
                        if (rayEnds[line][1] == turnPoints[(line << 1) + 1][1]) {
                            this.lineHeads[line][2] = 1;
                            this.lineHeads[line][0] = turnPoints[(line << 1) + 1][0];
                            this.lineHeads[line][1] = turnPoints[(line << 1) + 1][1];
                        }
                    }

                    g.drawLine(origins[line][0], origins[line][1], rayEnds[line][0], rayEnds[line][1]);
                }

                if (this.lineHeads[line][2] == 1) {
                    if (rayEnds[line][0] == 0 && rayEnds[line][1] == 0) {
                        ++rayEnds[line][1];
                    } else if (rayEnds[line][1] == 0 && rayEnds[line][0] > 0 && rayEnds[line][0] < 240) {
                        --rayEnds[line][0];
                    } else if (rayEnds[line][0] == 240 && rayEnds[line][1] == 0) {
                        --rayEnds[line][0];
                    } else if (rayEnds[line][1] > 0 && rayEnds[line][0] == 240) {
                        --rayEnds[line][1];
                    } else if (rayEnds[line][0] == 0 && rayEnds[line][1] > 0 && rayEnds[line][1] < turnPoints[line << 1][1]) {
                        // Same turn on the left edge, back to direction 0 at anchor line * 2.
                        ++rayEnds[line][1];
                        if (rayEnds[line][1] == turnPoints[line << 1][1]) {
                            this.lineHeads[line][2] = 0;
                            this.lineHeads[line][0] = turnPoints[line << 1][0];
                            this.lineHeads[line][1] = turnPoints[line << 1][1];
                        }
                    }

                    g.drawLine(origins[line][0], origins[line][1], rayEnds[line][0], rayEnds[line][1]);
                }
            }

            // The head steps 4 px and the edge tests compare with exactly 0 and 240, so head x
            // must stay a multiple of 4. From 236 it steps to 240 and turns down on the next call.
            // From 238 it would reach 242 and match no branch again.
            if (this.lineHeads[line][2] == 0) {
                if (this.lineHeads[line][0] != turnPoints[(line << 1) + 1][0] || this.lineHeads[line][1] != turnPoints[(line << 1) + 1][1] || counter % 13 >= 12) {
                    if (this.lineHeads[line][0] == 0 && this.lineHeads[line][1] == 0) {
                        this.lineHeads[line][0] += 4;
                    } else if (this.lineHeads[line][1] == 0 && this.lineHeads[line][0] > 0 && this.lineHeads[line][0] < 240) {
                        this.lineHeads[line][0] += 4;
                    } else if (this.lineHeads[line][0] == 240 && this.lineHeads[line][1] == 0) {
                        this.lineHeads[line][1] += 4;
                    } else if (this.lineHeads[line][0] == 0 && this.lineHeads[line][1] > 0) {
                        this.lineHeads[line][1] -= 4;
                    } else if (this.lineHeads[line][0] == 240 && this.lineHeads[line][1] > 0) {
                        this.lineHeads[line][1] += 4;
                    }
                }
            } else if (this.lineHeads[line][2] == 1 && (this.lineHeads[line][0] != turnPoints[(line << 1) + 1][0] || this.lineHeads[line][1] != turnPoints[(line << 1) + 1][1] || counter % 13 >= 12)) {
                if (this.lineHeads[line][0] == 0 && this.lineHeads[line][1] == 0) {
                    this.lineHeads[line][1] += 4;
                } else if (this.lineHeads[line][1] == 0 && this.lineHeads[line][0] > 0 && this.lineHeads[line][0] < 240) {
                    this.lineHeads[line][0] -= 4;
                } else if (this.lineHeads[line][0] == 240 && this.lineHeads[line][1] == 0) {
                    this.lineHeads[line][0] -= 4;
                } else if (this.lineHeads[line][0] == 240 && this.lineHeads[line][1] > 0) {
                    this.lineHeads[line][1] -= 4;
                } else if (this.lineHeads[line][0] == 0 && this.lineHeads[line][1] > 0) {
                    this.lineHeads[line][1] += 4;
                }
            }

            // The next call's sweep starts again from the head, so the fan does not build up
            // across frames.
            rayEnds[line][0] = this.lineHeads[line][0];
            rayEnds[line][1] = this.lineHeads[line][1];
        }

    }


    /**
     * The label is chosen by the sign of bonus and by pairs of judgeTicks: negative gives 1,
     * 11-14; positive gives 1, 5-8; zero gives 1-4. Levels beyond each table show label 0. For
     * example, judgeTicks 5 with bonus -3 shows label 12.
     */
    private void drawStatusBanner(Graphics g, int offsetX) {
        // && binds before ||, so label 0 shows whenever slotOrder[0] is non-zero, whatever bonus
        // is.
        if (nextDanceMoves[this.leadingSlot] == 0 && this.bonus >= 0 || this.slotOrder[0] != 0) {
            this.drawLabel(g, 0, offsetX + 120, 211);
        } else if (this.bonus < 0) {
            if (judgeTicks == 0 || judgeTicks == 1) {
                this.drawLabel(g, 1, offsetX + 120, 211);
            } else if (judgeTicks == 2 || judgeTicks == 3) {
                this.drawLabel(g, 11, offsetX + 120, 211);
            } else if (judgeTicks == 4 || judgeTicks == 5) {
                this.drawLabel(g, 12, offsetX + 120, 211);
            } else if (judgeTicks == 6 || judgeTicks == 7) {
                this.drawLabel(g, 13, offsetX + 120, 211);
            } else if (judgeTicks == 8 || judgeTicks == 9) {
                this.drawLabel(g, 14, offsetX + 120, 211);
            } else {
                this.drawLabel(g, 0, offsetX + 120, 211);
            }
        } else if (this.bonus > 0) {
            if (judgeTicks == 0 || judgeTicks == 1) {
                this.drawLabel(g, 1, offsetX + 120, 211);
            } else if (judgeTicks == 2 || judgeTicks == 3) {
                this.drawLabel(g, 5, offsetX + 120, 211);
            } else if (judgeTicks == 4 || judgeTicks == 5) {
                this.drawLabel(g, 6, offsetX + 120, 211);
            } else if (judgeTicks == 6 || judgeTicks == 7) {
                this.drawLabel(g, 7, offsetX + 120, 211);
            } else if (judgeTicks == 8 || judgeTicks == 9) {
                this.drawLabel(g, 8, offsetX + 120, 211);
            } else {
                this.drawLabel(g, 0, offsetX + 120, 211);
            }
        } else if (judgeTicks == 0 || judgeTicks == 1) {
            // Reached only with bonus 0 and nextDanceMoves[leadingSlot] non-zero. This table has no
            // case for levels 8 and 9, so they fall to label 0.
            this.drawLabel(g, 1, offsetX + 120, 211);
        } else if (judgeTicks == 2 || judgeTicks == 3) {
            this.drawLabel(g, 2, offsetX + 120, 211);
        } else if (judgeTicks == 4 || judgeTicks == 5) {
            this.drawLabel(g, 3, offsetX + 120, 211);
        } else if (judgeTicks == 6 || judgeTicks == 7) {
            this.drawLabel(g, 4, offsetX + 120, 211);
        } else {
            this.drawLabel(g, 0, offsetX + 120, 211);
        }

    }


    /**
     * Draws the frame twice: once ending at x (anchor 24, TOP|RIGHT), and once through drawSprite
     * starting at x. Both halves meet at x and are centred vertically on 211.
     */
    private void drawLabel(Graphics g, int index, int x, int y) {
        g.drawImage(this.roundFrames[index], x, 211 - this.roundFrames[index].getHeight() / 2, 24);
        this.drawSprite(g, this.roundFrames[index], x, 211 - this.roundFrames[index].getHeight() / 2, 20, 2);
    }


    /**
     * Draws the icon for judgement 1-5 between two corner brackets. Levels 0-5 and 6-8 use
     * different icon and bracket images. Levels 9-14 show one image alone. Other levels, or
     * judgement 0, draw nothing.
     */
    private void drawBonusBadge(Graphics g) {
        int y;
        // A stage value not divisible by 3 raises the badge 16 px. A negative value's remainder is
        // never above 0, so it takes 224.
        if (this.stageData[this.selectedIndex][1] % 3 > 0) {
            y = 208;
        } else {
            y = 224;
        }

        if (this.judgement != 0) {
            if (judgeTicks >= 0 && judgeTicks < 6) {
                switch(this.judgement) {
                    case 1:
                        // Anchor 17 centres the icon on x 120. The brackets go to its top-left
                        // corner (anchor 20) and bottom-right corner (anchor 40, BOTTOM|RIGHT).
                        g.drawImage(this.arrowImages[10], 120, y, 17);
                        // Levels 0-2 use bracket 24 and levels 3-5 use bracket 25.
                        if (judgeTicks < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[10].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[10].getWidth() / 2, y + this.arrowImages[10].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[10].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[10].getWidth() / 2, y + this.arrowImages[10].getHeight(), 40);
                        }
                        break;
                    case 2:
                        g.drawImage(this.arrowImages[7], 120, y, 17);
                        if (judgeTicks < 3) {
                            // This icon's top-left bracket sits 7 px above its vertical middle
                            // rather than at its top.
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight() / 2 - 7, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight() / 2 - 7, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight(), 40);
                        }
                        break;
                    case 3:
                        g.drawImage(this.arrowImages[4], 120, y, 17);
                        if (judgeTicks < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[4].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[4].getWidth() / 2, y + this.arrowImages[4].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[4].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[4].getWidth() / 2, y + this.arrowImages[4].getHeight(), 40);
                        }
                        break;
                    case 4:
                        g.drawImage(this.arrowImages[1], 120, y, 17);
                        // A count appears only when bonus is above 1, and the digits show bonus -
                        // 1.
                        if (this.bonus > 1) {
                            g.drawImage(this.arrowImages[18], 146, y - 22, 20);
                            // Digits are cut out of a strip image, one clip window per digit.
                            if (this.bonus <= 10) {
                                g.setClip(171, y + 17 - 25, 21, 25);
                                // Anchor 36 is BOTTOM|LEFT. Shifting the strip left by digit * 21
                                // puts that 21-px cell under the 21x25 window. For bonus 7 the
                                // digit 6 shows, with the strip at 171 - 126 = 45.
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) * 21, y + 17, 36);
                                // Restore the full 240x320 screen, otherwise every later draw
                                // stays clipped to the digit window.
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 100) {
                                g.setClip(171, y + 17 - 25, 21, 25);
                                // Two digits of bonus - 1, in windows at 171 and 192: bonus 43
                                // shows 4 then 2.
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 10 * 21, y + 17, 36);
                                g.setClip(192, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) % 10 * 21 + 21, y + 17, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 1000) {
                                // Values above 1000 get the multiplier image and bracket but no
                                // digits.
                                g.setClip(171, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 100 * 21, y + 17, 36);
                                g.setClip(192, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 10 * 21 + 21, y + 17, 36);
                                g.setClip(213, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) % 10 * 21 + 21 + 21, y + 17, 36);
                                g.setClip(0, 0, 240, 320);
                            }

                            if (judgeTicks < 3) {
                                // Anchor 24 puts the bracket's right edge on the right edge of
                                // image 18.
                                g.drawImage(this.arrowImages[24], 146 + this.arrowImages[18].getWidth(), y - 22, 24);
                            } else {
                                g.drawImage(this.arrowImages[25], 146 + this.arrowImages[18].getWidth(), y - 22, 24);
                            }
                        }

                        if (judgeTicks < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[1].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[1].getWidth() / 2, y + this.arrowImages[1].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[1].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[1].getWidth() / 2, y + this.arrowImages[1].getHeight(), 40);
                        }
                        break;
                    case 5:
                        g.drawImage(this.arrowImages[13], 120, y, 17);
                        if (judgeTicks < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[13].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[13].getWidth() / 2, y + this.arrowImages[13].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[13].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[13].getWidth() / 2, y + this.arrowImages[13].getHeight(), 40);
                        }
                }
            } else if (judgeTicks == 6 || judgeTicks == 7 || judgeTicks == 8) {
                // Levels 6-8 use the icon one index below the 0-5 set (9, 6, 3, 0, 12) and bracket
                // 26.
                switch(this.judgement) {
                    case 1:
                        g.drawImage(this.arrowImages[9], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[9].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[9].getWidth() / 2, y + this.arrowImages[9].getHeight(), 40);
                        break;
                    case 2:
                        g.drawImage(this.arrowImages[6], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[6].getWidth() / 2, y + this.arrowImages[6].getHeight() / 2 - 7, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[6].getWidth() / 2, y + this.arrowImages[6].getHeight(), 40);
                        break;
                    case 3:
                        g.drawImage(this.arrowImages[3], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[3].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[3].getWidth() / 2, y + this.arrowImages[3].getHeight(), 40);
                        break;
                    case 4:
                        g.drawImage(this.arrowImages[0], 120, y, 17);
                        if (this.bonus > 1) {
                            g.drawImage(this.arrowImages[19], 146, y - 12, 20);
                            // Same digit scheme with the 18x22 cells of image 22, in windows at
                            // 166, 184 and 202.
                            if (this.bonus <= 10) {
                                g.setClip(166, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) * 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 100) {
                                g.setClip(166, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 10 * 18, y + 16, 36);
                                g.setClip(184, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) % 10 * 18 + 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 1000) {
                                g.setClip(166, y + 16 + 20 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 100 * 18, y + 16, 36);
                                g.setClip(184, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 10 * 18 + 18, y + 16, 36);
                                g.setClip(202, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) % 10 * 18 + 18 + 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            }

                            g.drawImage(this.arrowImages[24], 146 + this.arrowImages[19].getWidth(), y - 12, 24);
                        }

                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[0].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[0].getWidth() / 2, y + this.arrowImages[0].getHeight(), 40);
                        break;
                    case 5:
                        g.drawImage(this.arrowImages[12], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[12].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[12].getWidth() / 2, y + this.arrowImages[12].getHeight(), 40);
                }
            } else if (judgeTicks == 9 || judgeTicks == 10) {
                g.drawImage(this.arrowImages[15], 120, y + 11, 17);
            } else if (judgeTicks == 11 || judgeTicks == 12) {
                g.drawImage(this.arrowImages[16], 120, y + 12, 17);
            } else if (judgeTicks == 13 || judgeTicks == 14) {
                g.drawImage(this.arrowImages[17], 120, y + 13, 17);
                // Levels 13-14 clear judgement after drawing, so the badge shows for one call
                // until judgement is set again.
                this.judgement = 0;
            }
        }

    }


    /**
     * Returns slot indices ordered by descending value. Every condition is tested and the last
     * true one wins, so ties resolve toward the later cases: three equal values give {2, 1, 0}.
     */
    private static int[] sortedOrder(int first, int second, int third) {
        int[] order = new int[3];

        if (first >= second && second >= third) {
            order[0] = 0;
            order[1] = 1;
            order[2] = 2;
        }

        if (first >= third && third >= second) {
            order[0] = 0;
            order[1] = 2;
            order[2] = 1;
        }

        if (second >= first && first >= third) {
            order[0] = 1;
            order[1] = 0;
            order[2] = 2;
        }

        if (second >= third && third >= first) {
            order[0] = 1;
            order[1] = 2;
            order[2] = 0;
        }

        if (third >= first && first >= second) {
            order[0] = 2;
            order[1] = 0;
            order[2] = 1;
        }

        if (third >= second && second >= first) {
            order[0] = 2;
            order[1] = 1;
            order[2] = 0;
        }

        return order;
    }


    /**
     * Draws one character, and for slots 1 and 2 also prints scores[slot][0] beneath it. The
     * animation frame is the slot's timer divided by 3, so each frame lasts three ticks.
     * Exceptions are swallowed so one failing slot does not stop the rest of the paint.
     */
    private void drawDancer(Graphics graphics, int slot, int x, int y) {
        try {
            switch (slot) {
                case 0:
                    avatarRenderer.draw(graphics, danceMoves[0], danceTicks[0] / 3, x, y);
                    break;
                case 1:
                    drawOutlinedText(graphics, "",
                            x + avatarRenderer.getOffsetX(danceMoves[1], danceTicks[1] / 3),
                            y - 95, 33, 3947580, 0xFFFFFF);
                    drawOutlinedText(graphics, scores[1][0] + "", x + 2, y + 6, 17, 3947580, 0xFFFFFF);
                    avatarRenderer.draw(graphics, danceMoves[1], danceTicks[1] / 3, x, y);
                    break;
                case 2:
                    drawOutlinedText(graphics, "",
                            x + 1 + avatarRenderer.getOffsetX(danceMoves[2], danceTicks[2] / 3),
                            y - 95 + 1, 33, 3947580, 0xFFFFFF);
                    drawOutlinedText(graphics, scores[2][0] + "", x + 2, y + 6, 17, 3947580, 0xFFFFFF);
                    avatarRenderer.draw(graphics, danceMoves[2], danceTicks[2] / 3, x, y);
                    break;
            }
        } catch (Exception e) {
        }
    }


    private void drawDancers(Graphics graphics) {

        // Values above 2 show all three slots; otherwise only slot 0 is drawn, at the front
        // position.
        if (stageData[selectedIndex][1] > 2) {
            try {

                int score0, score1, score2;
                int leader;

                score0 = scores[0][0];
                score1 = scores[1][0];
                score2 = scores[2][0];

                // index of the slot with the highest value
                if ((score0 >= score1 && score1 >= score2) || (score0 >= score2 && score2 >= score1)) {
                    leader = 0;
                } else if ((score1 >= score0 && score0 >= score2) || (score1 >= score2 && score2 >= score0)) {
                    leader = 1;
                } else if ((score2 >= score0 && score0 >= score1) || (score2 >= score1 && score1 >= score0)) {
                    leader = 2;
                } else {
                    leader = 0;
                }
                // leaderChanged marks a single transition paint. It is set whenever the leader
                // differs from the one recorded at the last transition.
                if (leader != leadingSlot) {
                    leaderChanged = 1;
                }
                if (leaderChanged > 0) {

                    // In the transition paint the new leader is swapped into slotOrder[0] with
                    // the side slot it came from. When the leader is not in [1], it is taken to be
                    // in [2]. slotOrder[0] is always drawn last, so it overlaps the side slots.
                    if (leader == slotOrder[1]) {
                        drawDancer(graphics, slotOrder[1], 80, 200);
                        drawDancer(graphics, slotOrder[2], 180, 190);
                        drawDancer(graphics, slotOrder[0], 100, 205);
                        slotOrder[1] = slotOrder[0];
                        slotOrder[0] = leader;
                        leadingSlot = leader;
                        leaderChanged = 0;
                    } else {
                        drawDancer(graphics, slotOrder[1], 60, 190);
                        drawDancer(graphics, slotOrder[2], 160, 200);
                        drawDancer(graphics, slotOrder[0], 140, 205);
                        slotOrder[2] = slotOrder[0];
                        slotOrder[0] = leader;
                        leadingSlot = leader;
                        leaderChanged = 0;
                    }
                } else {
                    // Steady layout: the banner follows the leader's current animation offset.
                    try {
                        if (slotOrder[0] == 0) {
                            drawStatusBanner(graphics,
                                    avatarRenderer.getOffsetX(danceMoves[0], danceTicks[0] / 3));

                        } else if (slotOrder[0] == 1) {
                            drawStatusBanner(graphics,
                                    avatarRenderer.getOffsetX(danceMoves[1], danceTicks[1] / 3));

                        } else {
                            drawStatusBanner(graphics,
                                    avatarRenderer.getOffsetX(danceMoves[2], danceTicks[2] / 3));
                        }
                    } catch (Exception e) {
                    }
                    // Side slots sit at 60 and 180 and the leader in front at 120.
                    drawDancer(graphics, slotOrder[1], 60, 190);
                    drawDancer(graphics, slotOrder[2], 180, 190);
                    drawDancer(graphics, slotOrder[0], 120, 215);
                }

            } catch (Exception e) {
            }
        } else {
            try {
                drawStatusBanner(graphics, avatarRenderer.getOffsetX(danceMoves[0], danceTicks[0] / 3));
                avatarRenderer.draw(graphics,
                        danceMoves[0], danceTicks[0] / 3, 120, 215);
            } catch (Exception ex) {
            }
        }
    }


    /**
     * The layout is chosen by stageData[selectedIndex][1] % 3. A result of 0 draws one row at y =
     * 269. A result of 1 draws up to three rows 25 px apart. A result of 2 does the same, but
     * shows only empty row frames while stepsDone is 0.
     */
    private void drawStacks(Graphics graphics) {
        int cellX;
        switch (stageData[selectedIndex][1] % 3) {
            case 0:
                // Anchor 17 is HCENTER | TOP, so x = 120 centres the image on the 240 px wide
                // screen.
                if (judgeTicks < 2)
                    graphics.drawImage(buttonImages[5], 120, 269, 17);
                else {
                    graphics.drawImage(buttonImages[4], 120, 269, 17);

                    for (int i = 0; i < sequenceLength; i++) {
                        // Cells are 18 px apart and centred on x = 120. With 3 cells, (3 + 1) * 18
                        // / 2 = 36, giving x = 102, 120 and 138. With 2 cells the term is 27,
                        // giving 111 and 129.
                        cellX = 120 + (18 + i * 18 - (sequenceLength + 1) * 18 / 2);

                        // Display states form a flash sequence. State 2 draws the cell with the
                        // [3] overlay and moves to 3. State 3 draws only [2] and moves to 4. State
                        // 4 draws the overlay again and moves to 1. State 1 stays put, and any
                        // other state draws the plain background.
                        if (arrowSequence[i][0] == 1) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            // A negative value v shows the same digit image as -1 - v: -1 uses
                            // index 6 and -2 uses index 7. Only the default branch tells it apart,
                            // by using background [10] instead of [1].
                            if (arrowSequence[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + arrowSequence[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][1])], cellX, 273, 17);
                        } else if (arrowSequence[i][0] == 3) {
                            graphics.drawImage(buttonImages[2], cellX, 273, 17);
                            arrowSequence[i][0] = 4;
                        } else if (arrowSequence[i][0] == 2) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            if (arrowSequence[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + arrowSequence[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][1])], cellX, 273, 17);

                            graphics.drawImage(buttonImages[3], cellX, 273, 17);
                            arrowSequence[i][0] = 3;
                        } else if (arrowSequence[i][0] == 4) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            if (arrowSequence[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + arrowSequence[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][1])], cellX, 273, 17);

                            graphics.drawImage(buttonImages[3], cellX, 273, 17);
                            arrowSequence[i][0] = 1;
                        } else {
                            if (arrowSequence[i][1] >= 0)
                                graphics.drawImage(buttonImages[1], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[10], cellX, 273, 17);

                            if (arrowSequence[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + arrowSequence[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][1])], cellX, 273, 17);
                        }
                    }

                    // Only levels 2 to 4 reach this point, because levels below 2 take the hidden
                    // branch above, so statusImages 7 to 9 are used. Fewer than 4 cells get one
                    // copy, 4 to 7 get two, and 8 or more get three.
                    if (judgeTicks > 0 && judgeTicks <= 4) {
                        if (sequenceLength < 4)
                            graphics.drawImage(statusImages[5 + judgeTicks], 120, 254, 17);
                        else if (sequenceLength < 8) {
                            graphics.drawImage(statusImages[5 + judgeTicks], 100, 254, 17);
                            graphics.drawImage(statusImages[5 + judgeTicks], 140, 254, 17);
                        } else {
                            graphics.drawImage(statusImages[5 + judgeTicks], 80, 254, 17);
                            graphics.drawImage(statusImages[5 + judgeTicks], 120, 254, 17);
                            graphics.drawImage(statusImages[5 + judgeTicks], 160, 254, 17);
                        }
                    }
                }
                break;
            case 1:
                // In the three-row layouts a cell's display state advances each time a row is
                // drawn. A cell entering state 2 therefore steps 2→3→4→1 across rows 0, 1 and 2 of
                // the same paint, not over three paints.
                for (int row = 0; row < 3; row++) {
                    // A value of -5 in the first cell of a row hides that whole row.
                    if (arrowSequence[0][row + 1] != -5) {
                        if (judgeTicks < 2) {
                            graphics.drawImage(buttonImages[5], 120, 240 + row * 25, 17);
                        } else {
                            graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);

                            for (int i = 0; i < sequenceLength; i++) {
                                cellX = 120 + (18 + i * 18 - (sequenceLength + 1) * 18 / 2);

                                // The display state in arrowSequence[i][0] is shared by all rows of
                                // that cell; only the value in [row + 1] differs per row.
                                if (arrowSequence[i][0] == 1) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (arrowSequence[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                244 + row * 25, 17);
                                } else if (arrowSequence[i][0] == 3) {
                                    graphics.drawImage(buttonImages[2], cellX, 244 + row * 25, 17);
                                    arrowSequence[i][0] = 4;
                                } else if (arrowSequence[i][0] == 2) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (arrowSequence[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                244 + row * 25, 17);

                                    graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                    arrowSequence[i][0] = 3;
                                } else if (arrowSequence[i][0] == 4) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (arrowSequence[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                244 + row * 25, 17);

                                    graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                    arrowSequence[i][0] = 1;
                                } else {
                                    if (arrowSequence[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[1], cellX, 244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[10], cellX, 244 + row * 25, 17);

                                    if (arrowSequence[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                244 + row * 25, 17);
                                }
                            }

                            if (judgeTicks > 0 && judgeTicks <= 4) {
                                if (sequenceLength < 4)
                                    graphics.drawImage(statusImages[5 + judgeTicks], 120, 240 + row * 25 - 15, 17);
                                else if (sequenceLength < 8) {
                                    graphics.drawImage(statusImages[5 + judgeTicks], 100, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(statusImages[5 + judgeTicks], 140, 240 + row * 25 - 15, 17);
                                } else {
                                    graphics.drawImage(statusImages[5 + judgeTicks], 80, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(statusImages[5 + judgeTicks], 120, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(statusImages[5 + judgeTicks], 160, 240 + row * 25 - 15, 17);
                                }
                            }
                        }
                    }
                }
                break;
            case 2:

                if (GameCanvas.stepsDone == 0) {
                    for (int row = 0; row < 3; row++) {
                        graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);
                    }
                } else {
                    for (int row = 0; row < 3; row++) {
                        if (arrowSequence[0][row + 1] != -5) {
                            if (judgeTicks < 2) {
                                graphics.drawImage(buttonImages[5], 120, 240 + row * 25, 17);
                            } else {
                                graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);

                                for (int i = 0; i < sequenceLength; i++) {
                                    cellX = 120 + (18 + i * 18 - (sequenceLength + 1) * 18 / 2);

                                    if (arrowSequence[i][0] == 1) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (arrowSequence[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                    244 + row * 25, 17);
                                    } else if (arrowSequence[i][0] == 3) {
                                        graphics.drawImage(buttonImages[2], cellX, 244 + row * 25, 17);
                                        arrowSequence[i][0] = 4;
                                    } else if (arrowSequence[i][0] == 2) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (arrowSequence[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                    244 + row * 25, 17);

                                        graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                        arrowSequence[i][0] = 3;
                                    } else if (arrowSequence[i][0] == 4) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (arrowSequence[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                    244 + row * 25, 17);

                                        graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                        arrowSequence[i][0] = 1;
                                    } else {
                                        if (arrowSequence[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[1], cellX, 244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[10], cellX, 244 + row * 25, 17);

                                        if (arrowSequence[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + arrowSequence[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - arrowSequence[i][row + 1])], cellX,
                                                    244 + row * 25, 17);
                                    }
                                }

                                if (judgeTicks > 0 && judgeTicks <= 4) {
                                    if (sequenceLength < 4)
                                        graphics.drawImage(statusImages[5 + judgeTicks], 120, 240 + row * 25 - 15, 17);
                                    else if (sequenceLength < 8) {
                                        graphics.drawImage(statusImages[5 + judgeTicks], 100, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(statusImages[5 + judgeTicks], 140, 240 + row * 25 - 15, 17);
                                    } else {
                                        graphics.drawImage(statusImages[5 + judgeTicks], 80, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(statusImages[5 + judgeTicks], 120, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(statusImages[5 + judgeTicks], 160, 240 + row * 25 - 15, 17);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    // Digits are clipped out of a strip image; every fourth position is a separator.
    private void drawScore(Graphics graphics, int x, int y, long value) {
        long input = value;
        int length = 1;
        // Zero still counts as one digit.
        while (input > 9L) {
            input /= 10L;
            length++;
        }
        int showLength = length;

        // Positions are 12 px wide, counted leftwards from x = 232. A number of n digits takes n +
        // n / 3 positions, and every fourth one is a separator. For example, 1234567 takes 9
        // positions and draws as 1,234,567.
        for (int i = 0; i < showLength + showLength / 3; i++) {
            if (i % 4 == 3)
                if (i >= showLength + showLength / 3 - 1)
                    continue;
                else {
                    // The clip exposes one 12 px glyph of the strip. Anchor 24 is RIGHT | TOP, so
                    // the strip's right edge sits 12 * k px right of the cell's left edge, and
                    // glyph k counted from the right (1-based) shows. Read from the right, the
                    // strip holds the separator, then 9 down to 0.
                    graphics.setClip(232 - 12 * (i + 1), 8, 12, 19);
                    graphics.drawImage(scoreDigits, 232 - 12 * (i + 1) + 12, 8, 24);
                    // Resets the clip to the full 240 x 320 screen so later drawing is not
                    // confined to this cell.
                    graphics.setClip(0, 0, 240, 320);
                }
            else {
                int digit = (int) value % 10;
                value /= 10L;
                graphics.setClip(232 - 12 * (i + 1), 8, 12, 19);
                graphics.drawImage(scoreDigits, 232 - 12 * (i + 1) + 12 * (11 - digit), 8, 24);
                graphics.setClip(0, 0, 240, 320);
            }
        }
    }


    private void drawHelpMenu(Graphics graphics) {
        graphics.setColor(0x000000);
        drawScene(graphics, -1);

        // Black lines on every even row, from 0 to 318, dim the scene behind the menu while
        // leaving the odd rows visible.
        for (int i = 0; i < 160; i++)
            graphics.drawLine(0, i << 1, 240, i << 1);

        String[] labels = {
                "2C817BA3E06F98E06E5F8B",
                "14A58B7FE04280828A",
                "15628B7FE0A25F81E071817B8A"
        };

        for (int i = 0; i < 3; i++) {
            // The entry matching cursor gets panel style 1, the others style 0. Entries are 40 px
            // apart.
            if (cursor == i) {
                drawPanel(graphics, 1, 75, 130 + i * 40, 22, 3);
                drawBoldText(graphics, labels[i], 110, 135 + i * 40);
            } else {
                drawPanel(graphics, 0, 75, 130 + i * 40, 22, 3);
                drawBoldText(graphics, labels[i], 110, 135 + i * 40);
            }
        }
        graphics.drawImage(menuImages[4], 42, 41, 20);
    }


    private void drawOptions(Graphics graphics) {
        graphics.setColor(0x000000);
        drawScene(graphics, -1);

        for (int i = 0; i < 160; i++) {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        // Only cursor values 0 and 1 draw the option panels; any other value leaves just the
        // dimmed scene and the image.
        if (cursor == 0) {
            drawPanel(graphics, 1, 90, 130, 21, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E02E9B", 134, 135);
            drawPanel(graphics, 0, 90, 170, 20, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E04663A2", 134, 175);
        } else if (cursor == 1) {
            drawPanel(graphics, 0, 90, 130, 20, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E02E9B", 134, 135);
            drawPanel(graphics, 1, 90, 170, 21, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E04663A2", 134, 175);
        }
        graphics.drawImage(menuImages[6], 22, 80, 20);
    }


    private void drawHelp(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 240, 320);

        drawPanel(graphics, 1, 3, 0, 234, 320);

        String[] labels = new String[6];
        labels[0] = "125F8BE09FA3B17A8BE0A280A3976FE0534613E02E8C6E818972";
        labels[1] = "BEBDE02D616FE046A0A38B7F";
        labels[2] = "245C81E0125EE046A0A98B7F";
        labels[3] = "245EE02F9781";
        labels[4] = "15817D8BE0A2808C6181E08096E0A2A09D";
        labels[5] = "B9C1B8B8B9BDBBB8";

        // lines are centred horizontally
        for (int i = 0; i < labels.length; i++) {
            // Subtraction binds tighter than >>, so x is (240 - width) / 2; for example, a 100 px
            // line starts at 70. Lines are 15 px apart, starting at y = 45.
            drawBoldText(graphics, labels[i],
                    240 - textRenderer.measureText(labels[i], (byte) 0) >> 1, i * 15 + 45);
        }
    }


    private void drawSlots(Graphics g) {
        g.setColor(0);
        drawScene(g, -1);
        // Draws a line on every even row from y=0 to y=318, giving a scanline pattern over the
        // scene.
        for (int i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        for (int i = 0; i < 3; i++) {
            if (cursor == i) {
                drawPanel(g, 1, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[6]);
                // An empty name marks an unused save slot.
                if(names[i].equals("") ) {
                    // Subtraction binds tighter than the shift, so this centres the text: a width
                    // of 100 gives x = (240 - 100) / 2 = 70.
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", 240 - textRenderer.measureText("2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + i * 90);
                } else {
                    g.fillRoundRect(48 - scrollX, 38 + i * 90, 45, 55, 2, 2);
                    // Confines the avatar to its 45x55 box. The next setClip restores the full
                    // screen so the text isn't clipped.
                    g.setClip(48 - scrollX, 38 + i * 90, 45, 55);
                    // These statics are overwritten for each filled slot, so they end up holding
                    // the last filled slot drawn.
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    shopRenderer.drawAvatar(g, attackValues[i], 50 - scrollX, 36 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.drawString("Tên:" + names[i] , 100 - scrollX, 30 + i * 90, 20);
                    g.drawString("Lv." + levelIndex(stats[i][0]), 100 - scrollX, 55 + i * 90, 20);
                    // One message key per five levels: level 12 uses index 2.
                    drawText(g, levelTitles[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString("G-bi: " + stats[i][2], 100 - scrollX, 80 + i * 90, 20);
                    
                    g.setClip(0, 0, 240, 320);
                   
                }
            } else {
                // Unselected slots use panel style 0 and palette[7]. The selected slot uses style
                // 1 and palette[6]. Slots sit 90 px apart.
                drawPanel(g, 0, 34, 25 + i * 90, 27, 11);
                 g.setColor(palette[7]);
                 if(names[i].equals("") ) {
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", 240 - textRenderer.measureText("2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + i * 90);
                } else {
                    g.fillRoundRect(48 - scrollX, 38 + i * 90, 45, 55, 2, 2);
                    g.setClip(48 - scrollX, 38 + i * 90, 45, 55);
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    shopRenderer.drawAvatar(g, attackValues[i], 50 - scrollX, 36 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.drawString("Tên:" + names[i] , 100 - scrollX, 30 + i * 90, 20);
                    g.drawString("Lv." + levelIndex(stats[i][0]), 100 - scrollX, 55 + i * 90, 20);
                    drawText(g, levelTitles[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString("G-bi: " + stats[i][2], 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                   
                }

            }

        }
    }


    private void drawOnlineList(Graphics g) {
        int i;
        g.setColor(0);
        drawScene(g, -1);
        for (i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(g, 0, 0, 40, 38, 38);
        g.setFont(smallFont);
        g.setColor(palette[9]);
        g.fillRect(0, 73, 240, 200);
        // Anchor 0x21 is HCENTER | BOTTOM.
        g.drawImage(icons[3], 120, 67, 0x21);
        // Empty slots are passed as -1 instead of their stats value.
        int  mapping[] = sortedOrder( (names[0].equals("") ? -1 : stats[0][0]), (names[1].equals("")? -1: stats[1][0]) , (names[2].equals("") ? -1: stats[2][0]));
        int[] validMapping = new int[3];
        int validCount = 0;
        for ( i = 0; i < 3; i++) {
            if(!names[i].equals("")) {
                validMapping[validCount] = i;
                validCount++;                
            }  
        }    
        
        // No saved slots: show the empty-list message only
        if( validCount == 0 ) {
            g.setFont(smallFont);
            drawBoldText(g,"46618AE0A2809A81E08880928B7FE06F8DE05C81E080817B8BE0A28086", 120, 130);
            drawBoldText(g,"53A381E0898E8B7FE0AF5E8CE0AFA7E0715E81E06E63A2E0716AA3E0A2A08EE06F809881", 120, 160);
            return;
        }
        // Only the first validCount entries of mapping are read as slot indices. Rows are 67 px
        // apart.
        for(i = 0;i < validCount ; i++) {
            g.setFont(smallFont);
            g.setColor(palette[8]);
            g.fillRoundRect(7 , 82 +  i * 67, 35, 52, 4, 4);
            // Rows 0 to 2 use frames 4, 3 and 2, so countdownFrames needs at least five images.
            g.drawImage(countdownFrames[4 - i], 24, 82 + i * 67 + 13, 17);
            g.fillRoundRect(45 , 82 +  i * 67, 35, 52, 4, 4);
            g.setClip(45, 82 + i * 67, 35, 52);
            shopRenderer.drawAvatar(g, (attackValues[mapping[i]]), 45, 82 + i * 67);
            g.setClip(0, 0, 240, 320);
            g.setColor(palette[8]);
            g.fillRoundRect(83 , 82 +  i * 67, 78, 25, 4, 4);
            g.setColor(255,255,255);
            g.drawString(names[mapping[i]], 122, 82 + i * 67 + 2, 17);
            
            g.setColor(palette[8]);
            g.fillRoundRect(83 , 109 +  i * 67, 78, 25, 4, 4);
            g.setColor(255,255,255);
            drawDigits(g, levelIndex(stats[mapping[i]][0]) + "", 122, 109 + i * 67 + 2);
            
            g.setColor(palette[8]);
            g.fillRoundRect(164 , 82 +  i * 67, 68, 25, 4, 4);
            g.setColor(255,255,255);
            // Column one shows the level derived from stats[..][0], and this column shows the raw
            // value.
            drawDigits(g, stats[mapping[i]][0] + "", 198, 82 + i * 67 + 2);                 
            
            g.setColor(palette[8]);
            g.fillRoundRect(164 , 109 +  i * 67, 68, 25, 4, 4);
            g.setColor(255,255,255);
            drawDigits(g, stats[mapping[i]][3] + "", 198, 109 + i * 67 + 2);    
        }
        g.setColor(palette[9]);
        g.fillRect(0, 300, 240, 20);
       
        g.setColor(8388608);
        g.drawString("Lưu online", 37, 302, 17);
       
        g.setColor(255,255,255);
    }

    
    private void drawModeMenu(Graphics g) {
        g.setColor(0);
        drawScene(g, -1);
        for (int i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        if (cursor == 0) {
            drawPanel(g, 1, 69, 170, 22, 3);
            drawBoldText(g, "1263A2E0716AA3E0AFA7E071618C", 132, 175);
            drawPanel(g, 0, 69, 210, 21, 3);
            drawBoldText(g, "E28D5CE08B80688BE0AF6DA2", 132, 215);
        } else {
            drawPanel(g, 0, 69, 170, 21, 3);
            drawBoldText(g, "1263A2E0716AA3E0AFA7E071618C", 132, 175);
            drawPanel(g, 1, 69, 210, 22, 3);
            drawBoldText(g, "E28D5CE08B80688BE0AF6DA2", 132, 215);
        }
        // Anchor 0x14 is TOP | LEFT.
        g.drawImage(menuImages[1], 30, 55, 0x14); 
        
    }

    private void playTrack(int track, int repeat) {
        try {
        	// Music plays only when soundMode is 0. Otherwise this call does nothing.
        	if ( soundMode == 0 ) {
	            // Reloads only when the track changes or no player exists. Otherwise the current
	            // player is restarted.
	            if ( lastTrack != track ||  musicPlayer == null ) 
	            {
	                createMusicPlayer( track );
	                // A new player always gets the loop count.
	                musicPlayer.setLoopCount( repeat );
	                lastTrack = track;
	            }
	            System.gc();
	            musicPlayer.start();
        	}            
        } catch ( Exception e ) {
        	e.printStackTrace();
        } catch ( OutOfMemoryError oome ) {
        	oome.printStackTrace();
        }
    }


    private void stopTrack() {
        try {
            // Any exception is swallowed, including the NullPointerException raised when no player
            // has been created.
            musicPlayer.stop();
        } catch ( Exception e ){ 
        }
    }


    // Maps a raw key code to the game's internal key index; unmatched keys yield the game action value
    private int keyToCode(int code) {
        int result;
        switch(code) {
            case KEY_POUND:
                result = 16;
                break;
            case KEY_STAR:
                result = 15;
                break;
            // Digit keys map to the digit plus 5, so KEY_NUM0 gives 5 and KEY_NUM9 gives 14.
            case KEY_NUM0:
                result = 5;
                break;
            case KEY_NUM1:
                result = 6;
                break;
            case KEY_NUM2:
                result = 7;
                break;
            case KEY_NUM3:
                result = 8;
                break;
            case KEY_NUM4:
                result = 9;
                break;
            case KEY_NUM5:
                result = 10;
                break;
            case KEY_NUM6:
                result = 11;
                break;
            case KEY_NUM7:
                result = 12;
                break;
            case KEY_NUM8:
                result = 13;
                break;
            case KEY_NUM9:
                result = 14;
                break;
            default:
                switch(result = getGameAction(code)) {
                    // Directions map to 1 up, 2 down, 3 right, 4 left. Fire maps to 17.
                    case Canvas.UP:
                        result = 1;
                        break;
                    case Canvas.LEFT:
                        result = 4;
                        break;
                    case Canvas.RIGHT:
                        result = 3;
                        break;
                    case Canvas.DOWN:
                        result = 2;
                        break;
                    case Canvas.FIRE:
                        result = 17;
                        break;
                    default:
                        // Device-specific soft keys and extra keys
                        switch(code) {
                            // Left and right soft keys report different codes across devices. Each
                            // group folds into one index: 19 for this group and 18 for the next.
                            case -203:
                            case -22:
                            case -7:
                                result = 19;
                                break;
                            case -202:
                            case -21:
                            case -6:
                                result = 18;
                                break;
                            case -11:
                            // 32 is the space character, treated the same as -11.
                            case 32:
                                result = 20;
                                break;
                            case -8:
                                result = 21;
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
        }
        return result;
    }


    /**
     * Order matters here. An open message or notice swallows the key before anything else runs. A
     * message is checked before a notice, so when both are pending it takes two presses to clear
     * them.
     */
    public final void keyPressed(int keyCode) {
        // Cases test both key, the mapped code, and abs, the raw code with its sign dropped.
        int key = keyToCode(keyCode);
        if (messageShown) {
            messageShown = false;
            return;
        }
        if (noticePending) {
            noticePending = false;
            return;
        }
        // Resumes music once after a paint request, except on state 8. State 11 gets track 5, and
        // states 0, 15, -1 and 9 get no track.
        if (paintPending && screenState != 8) {
            if (screenState == 11) {
                playTrack(5, 255);
            } else if (screenState != 0 && screenState != 15 && screenState != -1 && screenState != 9) {
                playTrack(3, 255);
            }
            paintPending = false;
        }
        // Negative device codes fold onto positive ones, so -2 and 2 reach the same branch.
        int abs = Math.abs(keyCode);
        // Labelled so the nested switches can leave the whole dispatch with break outer.
        outer: switch (screenState) {
            case -1:
                // The field soundMode records which key chose the intro entry (0 or 1) before
                // setMode(0) runs.
                if (key == 18) {
                    soundMode = 0;
                    cursor = 0;
                    setMode(0);
                }
                if (key == 19) {
                    soundMode = 1;
                    cursor = 0;
                    setMode(0);
                    return;
                }
                break;
            case 0:
                return;
            case 1:
                // Only cursor 1 reacts here. Any nonzero key moves it to 2 and restarts frameStep.
                if (abs != 0 && cursor == 1) {
                    frameStep = 0;
                    cursor = 2;
                    return;
                }
                break;
            case 2:
                // Main menu with seven entries. abs 2, 56 (KEY_NUM8), 4 and 54 (KEY_NUM6) step
                // forward; abs 3, 52 (KEY_NUM4), 50 (KEY_NUM2) and 1 step back.
                if (abs != 2 && abs != 56 && abs != 4 && abs != 54) {
                    if (abs != 3 && abs != 52 && abs != 50 && abs != 1) {
                        if (key != 18 && abs != 5 && abs != 53) {
                            break;
                        }
                        switch (cursor) {
                            case 0:
                                {
                                    // Counts the named slots among the three. With none, the game
                                    // goes straight to slot 0 in the editor (mode 14); otherwise
                                    // it goes to the slot list (mode 6). Every entry of names must
                                    // be non-null for equals to work.
                                    int filled = 0;
                                    for (int slot = 0; slot < 3; slot++) {
                                        if (!names[slot].equals("")) {
                                            filled++;
                                        }
                                    }
                                    if (filled <= 0) {
                                        selectedIndex = 0;
                                        setMode(14);
                                        break outer;
                                    }
                                    setMode(6);
                                    break outer;
                                }
                            case 1:
                                setMode(13);
                                break outer;
                            case 2:
                                setMode(4);
                                break outer;
                            case 3:
                                setMode(3);
                                break outer;
                            case 4:
                                // break only leaves the inner switch, so the return below still
                                // runs.
                                exitGame();
                                break;
                            case 5:
                                setMode(5);
                                break outer;
                            case 6:
                                setMode(12);
                                break outer;
                            default:
                                break;
                        }
                        return;
                    }
                    // Adding 6 is minus one mod 7, so cursor 0 wraps to 6.
                    cursor = (cursor + 6) % 7;
                    return;
                }
                cursor = (cursor + 1) % 7;
                return;
            case 3:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        // Adding 2 is minus one mod 3.
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        setMode(11);
                        // Set only on this path. Case 7 of state 14 clears it again.
                        confirmed = true;
                    } else if (cursor == 1) {
                        setMode(26);
                    } else {
                        setMode(27);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 4:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // The field soundMode takes the chosen option: 1 stops the track and 0 restarts
                    // track 3. The same field is also used by the intro choice and by the toggle
                    // in state 9.
                    soundMode = cursor;
                    if (soundMode == 1) {
                        stopTrack();
                    } else if (soundMode == 0) {
                        playTrack(3, 255);
                    }
                    setMode(2);
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 5:
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 6:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                // No return after this setMode, so the confirm check below still runs for this
                // key.
                if (key == 19) {
                    setMode(2);
                }
                if (key != 18 && abs != 5 && abs != 53) {
                    break;
                }
                if (cursor == 0) {
                    setMode(10);
                    return;
                }
                setMode(17);
                return;
            case 7:
                return;
            case 8:
                queueKey(abs);
                return;
            case 9:
                // Every key in this screen drops the extra music choice and the loaded candidate
                // list.
                musicId = 0;
                storedSongNames = null;
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (key == 18 || abs == 5 || abs == 53) {
                            if (cursor == 0) {
                                // Resuming replays the slot's stage track and resets startTime,
                                // then re-enters state 8 without calling setMode.
                                playTrack(stageData[selectedIndex][0], 1);
                                startTime = System.currentTimeMillis();
                                screenState = 8;
                            } else if (cursor == 1) {
                                // Flips soundMode between 0 and 1 before resuming.
                                if (soundMode == 0) {
                                    soundMode = 1;
                                } else {
                                    soundMode = 0;
                                }
                                playTrack(stageData[selectedIndex][0], 1);
                                startTime = System.currentTimeMillis();
                                screenState = 8;
                            } else if (cursor == 2) {
                                resetLevel();
                                screenState = 8;
                            } else {
                                setMode(2);
                            }
                        }
                    } else {
                        cursor = (cursor + 3) % 4;
                    }
                } else {
                    cursor = (cursor + 1) % 4;
                }
                if (key == 19) {
                    playTrack(stageData[selectedIndex][0], 1);
                    startTime = System.currentTimeMillis();
                    screenState = 8;
                    return;
                }
                break;
            case 10:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // An empty slot opens the editor for that slot (14). A named slot is loaded
                    // (18) with currentName set first.
                    if (names[cursor].equals("")) {
                        selectedIndex = cursor;
                        setMode(14);
                    } else {
                        currentName = names[cursor];
                        selectedIndex = cursor;
                        setMode(18);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 11:
                handleKeyInput(abs);
                return;
            case 12:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (names[cursor].equals("")) {
                        messages[0] = "2C80928B7FE06F8DE08B80688BE0AF6DA2E06F8DE0A2807BE0A1ACE070A88B7F";
                        messages[1] = "";
                        messageShown = true;
                    } else {
                        selectedIndex = cursor;
                        setMode(23);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 13:
                if (key == 18 || abs == 5 || abs == 53) {
                    // The slot indices gathered here are not read afterwards; only the count
                    // decides whether state 36 opens.
                    int[] slots = new int[3];
                    int filled = 0;
                    for (int slot = 0; slot < 3; slot++) {
                        if (!names[slot].equals("")) {
                            slots[filled] = slot;
                            filled++;
                        }
                    }
                    if (filled != 0) {
                        screenState = 36;
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            // Nine-row editor for slot selectedIndex: row 0 is the name, rows 1 to 6 are values,
            // row 7 saves and row 8 clears.
            case 14:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 8) % 9;
                    }
                } else {
                    cursor = (cursor + 1) % 9;
                }
                if (abs == 4 || abs == 54) {
                    switch (cursor) {
                        case 1:
                            // Field 0 toggles between 0 and 1, and field 1 cycles through 0 to 3.
                            attackValues[selectedIndex][0] = (attackValues[selectedIndex][0] + 1) % 2;
                            break;
                        case 2:
                            attackValues[selectedIndex][1] = (attackValues[selectedIndex][1] + 1) % 4;
                            break;
                        case 3:
                            // Fields 2 to 5 alternate between 16 and 17: 16 gives 16+1%2=17 and 17
                            // gives 16+0=16. Any other value becomes 16 or 17 on its first press.
                            attackValues[selectedIndex][2] = 16 + (attackValues[selectedIndex][2] + 1) % 2;
                            break;
                        case 4:
                            attackValues[selectedIndex][3] = 16 + (attackValues[selectedIndex][3] + 1) % 2;
                            break;
                        case 5:
                            attackValues[selectedIndex][4] = 16 + (attackValues[selectedIndex][4] + 1) % 2;
                            break;
                        case 6:
                            attackValues[selectedIndex][5] = 16 + (attackValues[selectedIndex][5] + 1) % 2;
                            break;
                        default:
                            break;
                    }
                }
                if (abs == 3 || abs == 52) {
                    switch (cursor) {
                        case 1:
                            // Left and right toggle field 0 the same way. Only field 1 differs:
                            // adding 3 is minus one mod 4.
                            attackValues[selectedIndex][0] = (attackValues[selectedIndex][0] + 1) % 2;
                            break;
                        case 2:
                            attackValues[selectedIndex][1] = (attackValues[selectedIndex][1] + 3) % 4;
                            break;
                        case 3:
                            // Adding 17 gives the same two-way toggle as the right key: 16 gives
                            // 16+33%2=17 and 17 gives 16+34%2=16.
                            attackValues[selectedIndex][2] = 16 + (attackValues[selectedIndex][2] + 17) % 2;
                            break;
                        case 4:
                            attackValues[selectedIndex][3] = 16 + (attackValues[selectedIndex][3] + 17) % 2;
                            break;
                        case 5:
                            attackValues[selectedIndex][4] = 16 + (attackValues[selectedIndex][4] + 17) % 2;
                            break;
                        case 6:
                            attackValues[selectedIndex][5] = 16 + (attackValues[selectedIndex][5] + 17) % 2;
                            break;
                        default:
                            break;
                    }
                }
                if (key != 18 && abs != 5 && abs != 53) {
                    break;
                }
                switch (cursor) {
                    case 0:
                        inputForm = null;
                        // The form becomes the current displayable with the slot's present name
                        // passed in.
                        inputForm = new InputForm(display, this, "T\u00ean nh\u00e2n v\u1eadt", "", 6, 0, names[selectedIndex]);
                        display.setCurrent(inputForm);
                        break outer;
                    case 7:
                        confirmed = false;
                        // Saving needs a non-empty name. Fields 2 to 5 are stored in cellTimes
                        // plus one (16 becomes 17), and state 25 subtracts that one again.
                        if (!names[selectedIndex].equals("")) {
                            currentCount = attackValues[selectedIndex][0];
                            currentName = names[selectedIndex];
                            cellTimes[selectedIndex][0] = attackValues[selectedIndex][2] + 1;
                            cellTimes[selectedIndex][1] = attackValues[selectedIndex][3] + 1;
                            cellTimes[selectedIndex][2] = attackValues[selectedIndex][4] + 1;
                            cellTimes[selectedIndex][3] = attackValues[selectedIndex][5] + 1;
                            cellTimes[selectedIndex][4] = 0;
                            attackValues[selectedIndex][6] = 0;
                            saveData();
                            setMode(11);
                            break outer;
                        }
                        messageShown = true;
                        messages[0] = "46788BE08880928B7FE0A2807BE0717BE0A2A0938B7F";
                        messages[1] = "";
                        break outer;
                    case 8:
                        // Clears the name and the first seven fields of this slot only.
                        names[selectedIndex] = "";
                        for (int slot = 0; slot < 7; slot++) {
                            attackValues[selectedIndex][slot] = 0;
                        }
                        setMode(2);
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                // Two-position cursor: left only moves from 1 to 0 and right only moves from 0 to
                // 1.
                if ((abs == 3 || abs == 52) && cursor == 1) {
                    cursor = 0;
                }
                if (abs != 4 && abs != 54) {
                    if (key != 18 && abs != 5 && abs != 53) {
                        break;
                    }
                    setMode(18);
                    break;
                }
                if (cursor == 0) {
                    cursor = 1;
                    return;
                }
                break;
            case 16:
                return;
            case 17:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (names[cursor].equals("")) {
                        messages[0] = "2C80928B7FE06F8DE08B80688BE0AF6DA2E06F8DE0A2807BE0E18D5C";
                        messages[1] = "";
                        messageShown = true;
                    } else {
                        selectedIndex = cursor;
                        screenState = 20;
                    }
                }
                if (key == 19) {
                    setMode(6);
                    return;
                }
                break;
            case 18:
                {
                    // The level is derived from stats[..][0] and limits row 3 when stepping left.
                    int level = levelIndex(stats[selectedIndex][0]);
                    if (abs != 2 && abs != 56) {
                        if (abs == 50 || abs == 1) {
                            cursor = (cursor + 4) % 5;
                        }
                    } else {
                        cursor = (cursor + 1) % 5;
                    }
                    if (abs == 4 || abs == 54) {
                        switch (cursor) {
                            case 0:
                                // Row 0 walks the built-in stage tracks 0 to choiceCounts[0]-1 and
                                // then the loaded texts, with musicId running from 1 to the number
                                // of texts. For example, with choiceCounts[0]=3 and two texts the
                                // order is 0, 1, 2, text 1, text 2, then back to built-in 0.
                                if (musicId == 0 && stageData[selectedIndex][0] + 1 != choiceCounts[0]) {
                                    stageData[selectedIndex][0] = (stageData[selectedIndex][0] + 1) % choiceCounts[0];
                                } else {
                                    storedSongNames = loadMusicNames();
                                    // If no texts load, row 0 just wraps among the built-in
                                    // tracks.
                                    if (storedSongNames != null && storedSongNames.length > 0) {
                                        int length = storedSongNames.length;
                                        musicId++;
                                        if (musicId > length) {
                                            musicId = 0;
                                            stageData[selectedIndex][0] = 0;
                                        }
                                    } else {
                                        musicId = 0;
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + 1) % choiceCounts[0];
                                    }
                                }
                                nameScrollX = 135;
                                break;
                            case 1:
                                stageData[selectedIndex][1] = (stageData[selectedIndex][1] + 1) % choiceCounts[1];
                                break;
                            case 2:
                                if (aboveLevelFive) {
                                    stageData[selectedIndex][2] = (stageData[selectedIndex][2] + 1) % choiceCounts[2];
                                }
                                break;
                            case 3:
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + 1) % choiceCounts[3];
                                break;
                            default:
                                break;
                        }
                    }
                    if (abs == 3 || abs == 52) {
                        switch (cursor) {
                            case 0:
                                decrement: {
                                    if (musicId > 0) {
                                        musicId--;
                                    } else if (stageData[selectedIndex][0] + choiceCounts[0] != choiceCounts[0]) {
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + (choiceCounts[0] - 1)) % choiceCounts[0];
                                    } else {
                                        storedSongNames = loadMusicNames();
                                        if (storedSongNames != null && storedSongNames.length > 0) {
                                            if (musicId == 0) {
                                                // From built-in 0 the cursor jumps to the last text:
                                                // with 2 texts, (0+1)%2+1 = 2.
                                                musicId = (musicId + (storedSongNames.length - 1)) % storedSongNames.length + 1;
                                            } else {
                                                musicId = (musicId + (storedSongNames.length - 1)) % storedSongNames.length;
                                            }
                                            if (musicId > 0) {
                                                break decrement;
                                            }
                                        }
                                        musicId = 0;
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + (choiceCounts[0] - 1)) % choiceCounts[0];
                                    }
                                }
                                nameScrollX = 135;
                                break;
                            case 1:
                                stageData[selectedIndex][1] = (stageData[selectedIndex][1] + (choiceCounts[1] - 1)) % choiceCounts[1];
                                break;
                            case 2:
                                if (aboveLevelFive) {
                                    stageData[selectedIndex][2] = (stageData[selectedIndex][2] + (choiceCounts[2] - 1)) % choiceCounts[2];
                                }
                                break;
                            case 3:
                                // Row 3 first wraps within min(level/5+1, 3) and then steps back
                                // within choiceCounts[3]. For example, level 7 gives a limit of 2;
                                // a value of 0 becomes 1, and with choiceCounts[3]=4 it then
                                // becomes 0.
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + (level / 5 + 1 > 2 ? 3 : level / 5 + 1) - 1)
                                        % (level / 5 + 1 > 2 ? 3 : level / 5 + 1);
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + (choiceCounts[3] - 1)) % choiceCounts[3];
                                break;
                            default:
                                break;
                        }
                    }
                    // The mapped key 18 starts play from any row. abs 5 or 53 starts play only
                    // from row 4, and that path first saves the play state.
                    if (key == 18) {
                        setMode(8);
                    }
                    if (abs == 5 || abs == 53) {
                        switch (cursor) {
                            case 4:
                                if (musicId > 0) {
                                    // When a text is chosen, musicId is passed for both arguments
                                    // instead of the built-in index.
                                    GameStorage.savePlayState(musicId, musicId);
                                } else {
                                    GameStorage.savePlayState(musicId, stageData[selectedIndex][0]);
                                }
                                setMode(8);
                                break;
                            default:
                                break;
                        }
                    }
                    if (key == 19) {
                        setMode(2);
                        return;
                    }
                    break;
                }
            case 20:
                // KEY_NUM1 wipes every array for this slot and saves, while KEY_NUM2 returns to
                // the slot list (17).
                if (abs == 49) {
                    names[selectedIndex] = "";
                    for (int slot = 0; slot < stats[selectedIndex].length; slot++) {
                        stats[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < attackValues[selectedIndex].length; slot++) {
                        attackValues[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < cellTimes[selectedIndex].length; slot++) {
                        cellTimes[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < stageData[selectedIndex].length; slot++) {
                        stageData[selectedIndex][slot] = 0;
                    }
                    saveData();
                    setMode(2);
                    return;
                }
                if (abs == 50) {
                    setMode(17);
                    return;
                }
                break;
            case 21:
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (abs != 52 && abs != 3) {
                            if (abs == 4 || abs == 54) {
                                // A result of 4 is reset to 0, so the category cursor stays within
                                // 0 to 3.
                                if ((cursor = (cursor + 1) % 5) == 4) {
                                    cursor = 0;
                                }
                                if (cursor < 4) {
                                    cursorRow2 = 16;
                                } else {
                                    cursorRow2 = 0;
                                }
                                forceRefresh = true;
                                setMode(21);
                            }
                        } else {
                            if ((cursor = (cursor + 4) % 5) == 4) {
                                cursor = 0;
                            }
                            if (cursor < 4) {
                                cursorRow2 = 16;
                            } else {
                                cursorRow2 = 0;
                            }
                            forceRefresh = true;
                            setMode(21);
                        }
                    } else if (cursor < 4) {
                        // While on a category, bonus2 and currentIndex move by one in either
                        // direction and are not limited here. currentIndex indexes
                        // Catalog.catalogItems in states 24 and 42.
                        cursorRow2 = (cursorRow2 + 17) % 18;
                        bonus2--;
                        currentIndex--;
                    } else {
                        // On row 4 the number of choices is min(dancerLevel/10+1, 7) for
                        // dancerLevel under 40, and 7 from 40 up. For example, dancerLevel 25 gives
                        // 3 choices.
                        cursorRow2 = (cursorRow2 + (dancerLevel < 40 ? dancerLevel / 10 + 1 : 7) - 1) % (dancerLevel < 40 ? dancerLevel / 10 + 1 : 7);
                    }
                } else if (cursor < 4) {
                    cursorRow2 = (cursorRow2 + 1) % 18;
                    bonus2++;
                    currentIndex++;
                } else {
                    cursorRow2 = (cursorRow2 + 1) % (dancerLevel < 40 ? dancerLevel / 10 + 1 : 7);
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // Assigned directly, so setMode does not run for state 24.
                    screenState = 24;
                }
                if (key == 19) {
                    setMode(31);
                    return;
                }
                break;
            case 22:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursorRow2 = (cursorRow2 + 4) % 5;
                        if (--lastKey < 0) {
                            lastKey = 4;
                        }
                    }
                } else {
                    // cursorRow2 and lastKey move together within 0 to 4.
                    cursorRow2 = (cursorRow2 + 1) % 5;
                    if (++lastKey > 4) {
                        lastKey = 0;
                    }
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        // Changing category resets the row, the catalog index and lastKey.
                        cursorRow2 = 0;
                        bonus2 = 0;
                        currentIndex = 0;
                        lastKey = 0;
                        if ((cursor = (cursor + 1) % 5) == 4) {
                            cursor = 0;
                        }
                    }
                } else {
                    cursorRow2 = 0;
                    bonus2 = 0;
                    lastKey = 0;
                    currentIndex = 0;
                    if ((cursor = (cursor + 4) % 5) == 4) {
                        cursor = 0;
                    }
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // A row is accepted if it exists among the values packed in cellTimes.
                    // Otherwise it is accepted only if the store holds at least lastKey records
                    // for this category and count.
                    if (splitDigits(cellTimes[selectedIndex][cursor]).length > cursorRow2) {
                        screenState = 25;
                    } else if (lastKey > 0 && GameStorage.countAuditionRecords(cursor, currentCount) >= lastKey) {
                        screenState = 25;
                        ready = true;
                    } else {
                        messages[0] = "2C80928B7FE06F8DE0A2A05C8B7FE09E80A86FE0A280826F80E0809D9EDE";
                        messages[1] = "";
                        messageShown = true;
                    }
                }
                if (key == 19) {
                    // Saves after leaving for state 23.
                    setMode(23);
                    saveData();
                    return;
                }
                break;
            case 23:
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (key == 18 || abs == 5 || abs == 53) {
                            if (cursor == 0) {
                                setMode(33);
                            } else if (cursor == 2) {
                                setMode(40);
                                // The track list is loaded after setMode(40).
                                items = GameStorage.loadAllMusicTracks();
                            } else {
                                setMode(22);
                            }
                        }
                    } else {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 19) {
                    setMode(12);
                    return;
                }
                break;
            case 24:
                if (abs == 50) {
                    // Entries are packed two decimal digits each (see state 25). A value of
                    // 100000000 or more already holds five entries, and a sixth would not fit in
                    // an int.
                    if (cellTimes[selectedIndex][cursor] >= 100000000) {
                        messageShown = true;
                        messages[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
                        messages[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
                        screenState = 21;
                    } else {
                        // dim the screen with scanlines and show the progress text while the purchase runs
                        currentGraphics.setColor(0);
                        // Darkens every other row of a 240 by 320 area and centres the text at x
                        // 120. repaint only requests a paint, and setMode(44) runs before the
                        // blocking store and payment calls.
                        for (int row = 0; row < 160; row++) {
                            currentGraphics.drawLine(0, row << 1, 240, row << 1);
                        }
                        currentGraphics.setFont(smallFont);
                        drawText(currentGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2,
                                180);
                        repaint();
                        setMode(44);
                        int category = Catalog.catalogItems[currentIndex].getSize();
                        // Refreshed from the slot before the store is queried.
                        currentCount = attackValues[selectedIndex][0];
                        // Checks run in order: space, not already owned, payment, add. Each
                        // failure shows a message and returns to state 21, while success shows a
                        // notice instead.
                        if (GameStorage.canStoreAudition(category, cursor, currentCount)) {
                            if (!GameStorage.containsItemId(Catalog.catalogItems[currentIndex].getItemId(), Catalog.catalogItems[currentIndex].getCategoryId(), currentCount)) {
                                if (SoapService.buyCurrentItem()) {
                                    if (GameStorage.addAuditionItem(cursor, currentCount)) {
                                        forceRefresh = true;
                                        setMode(21);
                                        noticePending = true;
                                        noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                                    } else {
                                        messageShown = true;
                                        messages[0] = "536F8C818BE08880928B7FE071A6";
                                        messages[1] = "";
                                        forceRefresh = true;
                                        setMode(21);
                                    }
                                } else {
                                    messageShown = true;
                                    messages[0] = "536F8C818BE08880928B7FE071A6";
                                    messages[1] = "";
                                    forceRefresh = true;
                                    setMode(21);
                                }
                            } else {
                                messageShown = true;
                                messages[0] = "46A05C8B7FE09E80A86FE08B5EB1E07160E06F8D";
                                messages[1] = "";
                                forceRefresh = true;
                                setMode(21);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "E02C808CE07194E07160E0716AB1E0";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(21);
                        }
                    }
                }
                if (abs == 49) {
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        currentGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    int category = Catalog.catalogItems[currentIndex].getSize();
                    currentCount = attackValues[selectedIndex][0];
                    if (GameStorage.canStoreAudition(category, cursor, currentCount)) {
                        if (!GameStorage.containsItemId(Catalog.catalogItems[currentIndex].getItemId(), Catalog.catalogItems[currentIndex].getCategoryId(), currentCount)) {
                            // Only prices under 100 go through the SMS purchase. The code then
                            // waits 10000 ms and moves to state 42, which polls for the item.
                            if (Catalog.catalogItems[currentIndex].getPrice() < 100) {
                                SoapService.sendPurchaseSms(LoginScreen.session.getToken(), Catalog.catalogItems[currentIndex].getItemId(), Catalog.catalogItems[currentIndex].getPrice());
                                delay(10000);
                                screenState = 42;
                            } else {
                                messageShown = true;
                                messages[0] = "46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B";
                                messages[1] = "6F80A48B7FE0A29281E06F8084E0A2805C8B80E0A28C5D8BE06E648B7FE0536F8C818B";
                                forceRefresh = true;
                                setMode(21);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "46A05C8B7FE09E80A86FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(21);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "E02C808CE07194E07160E0716AB1E0";
                        messages[1] = "";
                        forceRefresh = true;
                        setMode(21);
                    }
                }
                if (key == 19) {
                    screenState = 21;
                    return;
                }
                break;
            case 25:
                if (abs == 49) {
                    // KEY_NUM1 picks the highlighted entry for this category.
                    int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                    if (cursor < 4) {
                        if (hintLevel > 0) {
                            screenState = 22;
                        }
                        if (lastKey == 0) {
                            dirtyFlag = true;
                        }
                        try {
                            // Stores the entry minus one, undoing the plus one from the save in
                            // state 14. If cursorRow2 is past the end of digits, the exception is
                            // swallowed and ready keeps its value.
                            attackValues[selectedIndex][cursor + 2] = digits[cursorRow2] - 1;
                            ready = false;
                        } catch (Exception ignored) {}
                        // A worn shop item (kept under the dancer's name) covers the built-in
                        // one, so it is taken off first; a stored row (ready) is put on instead.
                        GameStorage.deleteItem(cursor, names[selectedIndex]);
                        ShopItem worn = ready ? GameStorage.loadAuditionItem(cursorRow2, cursor, currentCount) : null;
                        if (worn != null) {
                            GameStorage.saveItem(cursor, names[selectedIndex], currentCount, worn.getItemId(), worn.getDatId(), worn.pathBytes, worn.imageBytes);
                        }
                    } else {
                        // Row 4 stores the entry as is, with no offset.
                        attackValues[selectedIndex][cursor + 2] = digits[cursorRow2];
                    }
                    screenState = 22;
                } else if (abs == 50) {
                    if (cursor < 4) {
                        if (cursorRow2 > 0) {
                            // For rows above 0 the store does the removal. Results 0 and 2 show
                            // messages; any other result counts as success.
                            int result = GameStorage.removeAuditionItem(cursor, cursorRow2, currentCount);
                            if (result == 0) {
                                messages[0] = "12618BE08880928B7FE0A2807BE080A6B1E06E8FE07194";
                                messages[1] = "";
                                screenState = 22;
                                messageShown = true;
                            } else if (result == 2) {
                                messages[0] = "12618BE0715C8B7FE08A676FE07194";
                                messages[1] = "8880928B7FE0A2807BE0E18D5C";
                                screenState = 22;
                                messageShown = true;
                            } else {
                                screenState = 22;
                                ready = false;
                            }
                        } else {
                            int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                            // The entry in use cannot be removed. The plus one matches the offset
                            // used when it was stored.
                            if (digits[cursorRow2] == attackValues[selectedIndex][cursor + 2] + 1) {
                                messages[0] = "46A05C8B7FE09E80A86FE07F936F";
                                messages[1] = "2C80928B7FE0A2807BE0E18D5C";
                                screenState = 22;
                                messageShown = true;
                            } else {
                                // Repacks the remaining entries two digits each. For example,
                                // digits {17, 18, 2} with cursorRow2 1 give 17*100+2 = 1702.
                                int packed = 0;
                                for (int slot = 0; slot < digits.length; slot++) {
                                    if (slot != cursorRow2) {
                                        packed = packed * 100 + digits[slot];
                                    }
                                }
                                cellTimes[selectedIndex][cursor] = packed;
                                saveData();
                                screenState = 22;
                            }
                        }
                    } else {
                        int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                        if (digits[cursorRow2] == attackValues[selectedIndex][cursor + 2]) {
                            messages[0] = "46A05C8B7FE09E80A86FE07F936F";
                            messages[1] = "2C80928B7FE0A2807BE0E18D5C";
                            screenState = 22;
                            messageShown = true;
                        } else {
                            int packed = 0;
                            for (int slot = 0; slot < digits.length; slot++) {
                                if (slot != cursorRow2) {
                                    packed = packed * 100 + digits[slot];
                                }
                            }
                            cellTimes[selectedIndex][cursor] = packed;
                            saveData();
                            screenState = 22;
                        }
                    }
                }
                if (key == 19) {
                    screenState = 22;
                    return;
                }
                break;
            case 26:
                if (abs != 54 && abs != 4) {
                    if (abs == 3 || abs == 52) {
                        // Pages number helpLines.length/6 + 1. For example, 14 messages give 3
                        // pages. Adding pages minus one steps back.
                        cursor = (cursor + helpLines.length / 6) % (helpLines.length / 6 + 1);
                    }
                } else {
                    cursor = (cursor + 1) % (helpLines.length / 6 + 1);
                }
                if (key == 19) {
                    setMode(3);
                    return;
                }
                break;
            case 27:
                if (abs != 54 && abs != 4) {
                    if (abs == 3 || abs == 52) {
                        cursor = (cursor + uploadNotes.length / 6) % (uploadNotes.length / 6 + 1);
                    }
                } else {
                    cursor = (cursor + 1) % (uploadNotes.length / 6 + 1);
                }
                if (key == 19) {
                    setMode(3);
                    return;
                }
                break;
            case 28:
                // KEY_NUM0 to KEY_NUM9 (48 to 57) append a digit while the entry is shorter than
                // 11 characters.
                if (entry.length() < 11) {
                    switch (abs) {
                        case 48:
                            entry = entry + "0";
                            break;
                        case 49:
                            entry = entry + "1";
                            break;
                        case 50:
                            entry = entry + "2";
                            break;
                        case 51:
                            entry = entry + "3";
                            break;
                        case 52:
                            entry = entry + "4";
                            break;
                        case 53:
                            entry = entry + "5";
                            break;
                        case 54:
                            entry = entry + "6";
                            break;
                        case 55:
                            entry = entry + "7";
                            break;
                        case 56:
                            entry = entry + "8";
                            break;
                        case 57:
                            entry = entry + "9";
                            break;
                        default:
                            break;
                    }
                }
                // '*' (42) or abs 8 drops the last character.
                if ((abs == 42 || abs == 8) && !entry.equals("")) {
                    char[] chars = entry.toCharArray();
                    entry = "";
                    for (int slot = 0; slot < chars.length - 1; slot++) {
                        entry = entry + chars[slot];
                    }
                }
                if (abs == 5 || key == 18) {
                    // Appending stops at 11 characters, so an accepted entry has exactly 11
                    // characters and starts with '0'.
                    if (entry.length() >= 11 && entry.charAt(0) == '0') {
                        String digits = "";
                        for (int slot = 0; slot < 6; slot++) {
                            // Each of the six fields is padded to two digits. For example, 7
                            // becomes "07" and 16 stays "16".
                            digits = digits + (attackValues[selectedIndex][slot] < 10
                                    ? "0" + attackValues[selectedIndex][slot]
                                    : "" + attackValues[selectedIndex][slot]);
                        }
                        // the assembled record is not used any further
                        new StringBuffer().append(names[selectedIndex]).append("|").append(stats[selectedIndex][0]).append("|").append(0)
                                .append("|").append(digits).append("|").append(entry).toString();
                        saveData();
                        setMode(29);
                    } else {
                        messageShown = true;
                        messages[0] = "4593E071817D8BE0A2808C6181E06FA65CE06E618BE08880928B7FE071A48B7F";
                        messages[1] = "808C676FE0A193E0716AA3E0A281788BE08880928B7FE0895EE0B8";
                    }
                }
                if (key == 19) {
                    // Going back discards the typed entry.
                    entry = "";
                    setMode(13);
                    return;
                }
                break;
            case 29:
                if (key == 19) {
                    setMode(13);
                    return;
                }
                break;
            case 31:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        // Entering the catalog starts from its first item.
                        bonus2 = 0;
                        currentIndex = 0;
                        setMode(21);
                    } else {
                        setMode(32);
                    }
                }
                if (key == 19) {
                    // The catalog arrays are cleared after setMode(23). States 24, 34, 42 and 43
                    // index them, so they must be loaded again before those screens.
                    setMode(23);
                    Catalog.catalogItems = null;
                    Catalog.pageItems = null;
                    return;
                }
                break;
            case 32:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        // frameCounter3 records the last direction only while musicTab is below
                        // 2. frameCounter2 indexes Catalog.pageItems in states 34 and 43 and is
                        // not limited here.
                        if (musicTab < 2) {
                            frameCounter3 = -1;
                        }
                        frameCounter2--;
                    }
                } else {
                    if (musicTab < 2) {
                        frameCounter3 = 1;
                    }
                    frameCounter2++;
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        // Switching pages resets both counters and re-enters mode 32.
                        musicTab = 1;
                        frameCounter3 = 0;
                        frameCounter2 = 0;
                        forceRefresh = true;
                        setMode(32);
                    }
                } else {
                    musicTab = 0;
                    frameCounter3 = 0;
                    frameCounter2 = 0;
                    forceRefresh = true;
                    setMode(32);
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    screenState = 34;
                }
                if (key == 19) {
                    setMode(31);
                    return;
                }
                break;
            case 33:
                loginScreen.handleKey(abs);
                return;
            case 34:
                if (abs == 50) {
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 120; row++) {
                        currentGraphics.drawLine(0, row << 1, 320, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    // Same chain as state 24, applied to music tracks: space for the item's size,
                    // not already owned, payment, save. Every outcome returns to state 32.
                    int size = Catalog.pageItems[frameCounter2].getSex();
                    if (GameStorage.hasMusicSpace(size)) {
                        if (!GameStorage.containsMusicId(Catalog.pageItems[frameCounter2].getItemId())) {
                            if (SoapService.buyDefaultItem()) {
                                if (GameStorage.saveMusicTrack()) {
                                    forceRefresh = true;
                                    setMode(32);
                                    noticePending = true;
                                    noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                                } else {
                                    messageShown = true;
                                    messages[0] = "536F8C818BE08880928B7FE071A6";
                                    messages[1] = "";
                                    forceRefresh = true;
                                    setMode(32);
                                }
                            } else {
                                messageShown = true;
                                messages[0] = "536F8C818BE08880928B7FE071A6";
                                messages[1] = "";
                                forceRefresh = true;
                                setMode(32);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "125F8BE08B80616FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(32);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "1297E08B8099E071817D8BE0A2808C6181E0716AB1";
                        messages[1] = "";
                        forceRefresh = true;
                        setMode(32);
                    }
                }
                if (abs == 49) {
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        currentGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    int size = Catalog.pageItems[frameCounter2].getSex();
                    if (GameStorage.hasMusicSpace(size)) {
                        if (!GameStorage.containsMusicId(Catalog.pageItems[frameCounter2].getItemId())) {
                            // Same SMS path as state 24, polled afterwards in state 43.
                            if (Catalog.pageItems[frameCounter2].getPrice() < 100) {
                                SoapService.sendPurchaseSms(LoginScreen.session.getToken(), Catalog.pageItems[frameCounter2].getItemId(), Catalog.pageItems[frameCounter2].getPrice());
                                delay(10000);
                                screenState = 43;
                            } else {
                                messageShown = true;
                                messages[0] = "46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B";
                                messages[1] = "6F80A48B7FE0A29281E06F8084E0A2805C8B80E0A28C5D8BE06E648B7FE0536F8C818B";
                                forceRefresh = true;
                                setMode(32);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "125F8BE08B80616FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(32);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "1297E08B8099E071817D8BE0A2808C6181E0716AB1";
                        messages[1] = "";
                        forceRefresh = true;
                        setMode(32);
                    }
                }
                if (key == 19) {
                    screenState = 32;
                    return;
                }
                break;
            case 35:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        setMode(31);
                    } else {
                        setMode(22);
                    }
                }
                if (key == 19) {
                    setMode(12);
                    return;
                }
                break;
            case 36:
                if (key == 19) {
                    setMode(13);
                    return;
                }
                // KEY_NUM1 to KEY_NUM3 pick slots 0 to 2 if named. The chosen slot's name, level,
                // stats[..][0] and stats[..][3] are copied into uploadName, uploadLevel,
                // uploadPoints and uploadExp for the upload in state 37.
                if (abs == 49) {
                    if (!"".equals(names[0])) {
                        uploadName = names[0];
                        uploadLevel = levelIndex(stats[0][0]);
                        uploadPoints = stats[0][0];
                        uploadExp = stats[0][3];
                        screenState = 38;
                        return;
                    }
                    // An empty slot keeps this screen open.
                    break;
                }
                if (abs == 50) {
                    if (!"".equals(names[1])) {
                        uploadName = names[1];
                        uploadLevel = levelIndex(stats[1][0]);
                        uploadPoints = stats[1][0];
                        uploadExp = stats[1][3];
                        screenState = 38;
                        return;
                    }
                    break;
                }
                if (abs == 51) {
                    if (!"".equals(names[2])) {
                        uploadName = names[2];
                        uploadLevel = levelIndex(stats[2][0]);
                        uploadPoints = stats[2][0];
                        uploadExp = stats[2][3];
                        screenState = 38;
                        return;
                    }
                    break;
                }
                // Any other key returns to state 13 without calling setMode.
                screenState = 13;
                return;
            case 37:
                {
                    if (key != 18 && abs != 5 && abs != 53) {
                        if (key == 19) {
                            setMode(13);
                            return;
                        }
                        break;
                    }
                    // setMode(37) is called first, then 44 around the network call, and 37 again
                    // afterwards on both success and failure.
                    setMode(37);
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        currentGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    PlayerStats record = new PlayerStats();
                    record.setAccountName(LoginScreen.session.getToken());
                    record.setNickname(uploadName);
                    // uploadLevel holds the level and uploadPoints the raw stats[..][0] value, as
                    // set in state 36.
                    record.setLevel(uploadLevel);
                    record.setPoint(uploadPoints);
                    record.setExp(uploadExp);
                    if (AuditionApi.updatePlayerStats(record)) {
                        noticePending = true;
                        noticeText = "2DA9A3E071817B8AE0A2805E8B80E06F928B7F";
                        // After a successful update the stored stats are fetched again for the
                        // same name.
                        playerStats = AuditionApi.fetchPlayerStats(LoginScreen.session.getToken(), uploadName);
                    } else {
                        messageShown = true;
                        messages[0] = "2DA9A3E071817B8AE0A28069A2E06E6181";
                        messages[1] = "2460B1E0A280ACE0896181";
                    }
                    setMode(37);
                    return;
                }
            case 38:
                loginScreen.handleKey(abs);
                return;
            case 40:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        frameCounter3--;
                        // frameStep wraps from -1 to 7 when moving up, but moving down does not
                        // change it. frameCounter3 indexes items in state 41.
                        if (--frameStep < 0) {
                            frameStep = 7;
                        }
                    }
                } else {
                    frameCounter3++;
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        musicTab = 0;
                        frameCounter3 = 0;
                        frameStep = 0;
                    }
                } else {
                    musicTab = 0;
                    frameCounter3 = 0;
                    frameStep = 0;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    screenState = 41;
                }
                if (key == 19) {
                    setMode(23);
                    return;
                }
                break;
            case 41:
                // Deletion needs a loaded list and frameCounter3 below its length.
                if (items != null && items.length >= frameCounter3 + 1 && abs == 49) {
                    if (cellTimes[selectedIndex][cursor] >= 100000000) {
                        messageShown = true;
                        messages[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
                        messages[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
                        screenState = 40;
                    } else {
                        int result = GameStorage.removeMusicTrack(items[frameCounter3].getItemId());
                        if (result == 0) {
                            messages[0] = "2C80928B7FE0E18D5CE071A99D6FE06E5E81E08B5EB1C5";
                            messages[1] = "";
                            screenState = 40;
                            messageShown = true;
                        } else if (result == 2) {
                            messages[0] = "12618BE0715C8B7FE08A676FE07194";
                            messages[1] = "8880928B7FE0A2807BE0E18D5C";
                            screenState = 40;
                            messageShown = true;
                        } else {
                            // After a successful removal the list is reloaded so the indices match
                            // the store.
                            items = GameStorage.loadAllMusicTracks();
                            screenState = 40;
                            ready = false;
                        }
                    }
                }
                if (key == 19) {
                    screenState = 40;
                    return;
                }
                break;
            case 42:
                // With music disabled, the poll screen returns straight to state 21.
                if (!musicOn) {
                    setMode(21);
                    return;
                }
                if (abs == 49) {
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        currentGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    // Checks whether the item bought by SMS in state 24 has arrived.
                    if (SoapService.checkItem(LoginScreen.getSession().getToken(), Catalog.catalogItems[currentIndex].getItemId())) {
                        if (GameStorage.addAuditionItem(cursor, currentCount)) {
                            forceRefresh = true;
                            setMode(21);
                            noticePending = true;
                            noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                        } else {
                            messageShown = true;
                            messages[0] = "536F8C818BE08880928B7FE071A6";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(21);
                        }
                    } else if (++count > 3) {
                        messageShown = true;
                        messages[0] = "2EA35CE0A28069A2E06E6181";
                        messages[1] = "8060B1E0A280ACE089618181";
                        count = 0;
                        setMode(21);
                    } else {
                        screenState = 42;
                    }
                }
                if (key == 19) {
                    screenState = 21;
                    return;
                }
                break;
            case 43:
                if (!musicOn) {
                    setMode(32);
                    return;
                }
                if (abs == 49) {
                    currentGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        currentGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    currentGraphics.setFont(smallFont);
                    drawText(currentGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    if (SoapService.checkItem(LoginScreen.getSession().getToken(), Catalog.pageItems[frameCounter2].getItemId())) {
                        if (GameStorage.saveMusicTrack()) {
                            forceRefresh = true;
                            setMode(32);
                            noticePending = true;
                            noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                        } else {
                            messageShown = true;
                            messages[0] = "536F8C818BE08880928B7FE071A6";
                            messages[1] = "";
                            forceRefresh = true;
                            setMode(32);
                        }
                    } else if (++count > 3) {
                        messageShown = true;
                        messages[0] = "2EA35CE0A28069A2E06E6181";
                        messages[1] = "8060B1E0A280ACE089618181";
                        count = 0;
                        setMode(32);
                    } else {
                        screenState = 43;
                    }
                }
                if (key == 19) {
                    screenState = 32;
                    return;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Strict comparisons leave the border out. With x1 0 and width 100, x from 1 to 99 counts as
     * inside while 0 and 100 do not.
     */
    private static boolean isInsideRect(int x, int y, int x1, int y1, int width, int height) {
        return x > x1 && x < x1 + width && y > y1 && y < y1 + height;
    }


    /**
     * The two arguments are used as x and y. The area is 100 by 30 at the bottom left, from y 290
     * to 320.
     */
    private boolean isInLeftButton(int x, int y) {
        return isInsideRect(x, y, 0, 290, 100, 30);
    }


    private boolean isInRightButton(int x, int y) {
        // The same area aligned to the right edge of a 240-wide screen, starting at x 140.
        return isInsideRect(x, y, 240 - 100, 290, 100, 30);
    }


	public final void pointerPressed(int x, int y) {
		// While a message is shown, any tap only dismisses it and is not passed on to the current
		// screen.
		if (isInsideRect(x, y, 0, 0, 240, 320) && messageShown) {
			messageShown = false;
			return;
		}

		// 播放背景音乐
		if (isInsideRect(x, y, 0, 0, 240, 320) && paintPending && screenState != 8) {
			if (screenState == 11) {
				playTrack(5, 255);
			} else if (screenState != 0 && screenState != 15 && screenState != -1 && screenState != 9) {
				playTrack(3, 255);
			}
			paintPending = false;
		}

		// The label lets inner switches leave the whole screen switch with break pointerPressed.
		pointerPressed: switch (screenState) {
			case -1:
				if (isInLeftButton(x, y)) {
					soundMode = 0;
					cursor = 0;
					setMode(0);
				}
				if (isInRightButton(x, y)) {
					soundMode = 1;
					cursor = 0;
					setMode(0);
					return;
				}
				break;
			case 0:
				return;
			case 1:
				if (isInsideRect(x, y, 0, 0, 240, 320) && cursor == 1) {
					frameStep = 0;
					cursor = 2;
					return;
				}
				break;
			case 2:
				// Regions are tested in order, so a later one wins if they overlap. A tap in
				// region 6 returns before the left-button check.
				if (isInsideRect(x, y, 92, 80, 63, 109)) {
					cursor = 0;
				}
				if (isInsideRect(x, y, 154, 95, 39, 48)) {
					cursor = 1;
				}
				if (isInsideRect(x, y, 176, 148, 53, 70)) {
					cursor = 2;
				}
				if (isInsideRect(x, y, 207, 215, 32, 60)) {
					cursor = 3;
				}
				if (isInsideRect(x, y, 89, 266, 59, 24)) {
					cursor = 4;
				}
				if (isInsideRect(x, y, 0, 211, 53, 79)) {
					cursor = 5;
				}
				if (isInsideRect(x, y, 0, 142, 81, 71)) {
					cursor = 6;
					return;
				}
				if (isInLeftButton(x, y)) {
					switch (cursor) {
						case 0: {
							// Counts occupied save slots. With none, a new slot 0 is created
							// through screen 14.
							int count = 0;
							for (int i = 0; i < 3; i++) {
								if (!names[i].equals("")) {
									count++;
								}
							}
							if (count <= 0) {
								selectedIndex = 0;
								setMode(14);
								break pointerPressed;
							}
							setMode(6);
							break pointerPressed;
						}
						case 1:
							setMode(13);
							break pointerPressed;
						case 2:
							setMode(4);
							break pointerPressed;
						case 3:
							setMode(3);
							break pointerPressed;
						case 4:
							// The plain break leaves only the inner switch; the return below ends
							// the handler.
							exitGame();
							break;
						case 5:
							setMode(5);
							break pointerPressed;
						case 6:
							setMode(12);
							break pointerPressed;
						default:
							break;
					}
					return;
				}
				break;
			case 3:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 75, 130 + i * 40, 138, 30)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (cursor == 0) {
						setMode(11);
					} else if (cursor == 1) {
						setMode(26);
					} else {
						setMode(27);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 4:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 90, 170 + i * 40, 138, 30)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					soundMode = cursor;
					if (soundMode == 1) {
						// soundMode 1 stops the current track and 0 restarts it, before returning
						// to the main menu.
						stopTrack();
					} else if (soundMode == 0) {
						playTrack(3, 255);
					}
					setMode(2);
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 5:
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 6:
				for (int i = 0; i < 2; i++) {
					if (isInsideRect(x, y, 69, 170 + i * 40, 138, 30)) {
						cursor = i;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
				}
				if (isInLeftButton(x, y)) {
					if (cursor == 0) {
						setMode(10);
						return;
					}
					setMode(17);
					return;
				}
				break;
			case 7:
				return;
			case 8:
				if (isInRightButton(x, y)) {
					hideNotify();
					return;
				}
				break;
			case 9:
				for (int i = 0; i < 4; i++) {
					if (isInsideRect(x, y, 60, 100 + i * 40, 108, 30)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (cursor == 0) {
						// startTime is reset whenever play resumes from this menu.
						playTrack(stageData[selectedIndex][0], 1);
						startTime = System.currentTimeMillis();
						screenState = 8;
					} else if (cursor == 1) {
						// Toggles soundMode between 0 and 1, then resumes play.
						if (soundMode == 0) {
							soundMode = 1;
						} else {
							soundMode = 0;
						}
						playTrack(stageData[selectedIndex][0], 1);
						startTime = System.currentTimeMillis();
						screenState = 8;
					} else if (cursor == 2) {
						resetLevel();
						screenState = 8;
					} else {
						setMode(2);
					}
				}
				if (isInRightButton(x, y)) {
					playTrack(stageData[selectedIndex][0], 1);
					startTime = System.currentTimeMillis();
					screenState = 8;
					return;
				}
				break;
			case 10:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[cursor].equals("")) {
						selectedIndex = cursor;
						setMode(14);
					} else {
						selectedIndex = cursor;
						setMode(18);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 11:
				// At step 4 a tap advances only while loadStep is 1.
				if (tutorialStep == 4) {
					if (loadStep == 1 && isInsideRect(x, y, 0, 0, 240, 320)) {
						loadStep = 0;
						frameCounter = 0;
						tutorialStep++;
					}
					return;
				}
				// At step 10 the tap must also land while frameCounter is 29..36. A tap
				// outside that window resets loadStep to 0 without advancing.
				if (tutorialStep == 10) {
					if (loadStep == 1) {
						if (frameCounter > 28 && frameCounter < 37
								&& isInsideRect(x, y, 0, 0, 240, 320)) {
							loadStep = 0;
							frameCounter = 0;
							tutorialStep++;
							break;
						}
						loadStep = 0;
					}
					return;
				}
				if (isInsideRect(x, y, 0, 0, 240, 320)) {
					// Confirmation taps advance step up to 11. After that the tutorial returns to
					// screen 18 or 3, depending on the screen it was entered from.
					if (lastPageShown) {
						loadStep = 0;
						frameCounter = 0;
						lastPageShown = false;
						if (tutorialStep < 11) {
							tutorialStep++;
							return;
						}
						if (lastScreen == 14) {
							setMode(18);
							return;
						}
						if (lastScreen == 3) {
							setMode(3);
							return;
						}
						break;
					}
					// The steps listed together ignore taps. The others count taps in loadStep
					// while it is non-negative.
					switch (tutorialStep) {
						case 0:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 1:
						case 4:
						case 8:
						case 10:
						case 11:
						case 15:
						case 17:
						case 19:
							break pointerPressed;
						case 2:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 3:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 5:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 6:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 7:
							// Step 7 advances only on a tap while frameCounter is
							// 29..36 with loadStep 0. Otherwise each tap toggles loadStep
							// between 0 and 1.
							if (loadStep == 0 && frameCounter > 28 && frameCounter < 37) {
								loadStep = 0;
								tutorialStep++;
								break pointerPressed;
							}
							if (loadStep == 0) {
								loadStep = 1;
								break pointerPressed;
							}
							if (loadStep == 1) {
								loadStep = 0;
								break pointerPressed;
							}
							break;
						case 9:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 12:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 13:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 14:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 16:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 18:
							if (loadStep >= 0) {
								loadStep++;
								break pointerPressed;
							}
							break;
						case 20:
							if (loadStep >= 0) {
								loadStep++;
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
			case 12:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[cursor].equals("")) {
						messages[0] = "2C80928B7FE0A2807BE080A6B1E06E8FE08B80688BE0AF6DA2";
						messages[1] = "";
						messageShown = true;
					} else {
						selectedIndex = cursor;
						setMode(23);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 13:
				if (isInLeftButton(x, y)) {
					int count = 0;
					for (int i = 0; i < 3; i++) {
						if (!names[i].equals("")) {
							count++;
						}
					}
					// Empty slots are passed as -1 so they differ from an occupied slot whose
					// score is 0.
					int[] order = sortedOrder(names[0].equals("") ? -1 : stats[0][0],
							names[1].equals("") ? -1 : stats[1][0],
							names[2].equals("") ? -1 : stats[2][0]);
					if (stats[order[0]][0] == 0) {
						messages[0] = "4280688BE0A193E08880928B7FE0A2807BE06E648B7FE08880928B7F";
						messages[1] = "2F5E8CE08060B1E0808E5CE08A838B80E0AF5E8CE06F5D6FE06EA9996FE08B805FB1";
						messageShown = true;
					} else if (count > 0) {
						if (entry == "") {
							setMode(28);
						} else {
							String lookDigits = "";
							// Each of the six values is padded to two characters, so 7 becomes
							// "07" and 12 stays "12".
							for (int i = 0; i < 6; i++) {
								lookDigits += (attackValues[selectedIndex][i] < 10
										? "0" + attackValues[selectedIndex][i]
										: "" + attackValues[selectedIndex][i]);
							}
							String record = names[selectedIndex] + "|" + stats[selectedIndex][0] + "|" + 0 + "|"
									+ lookDigits + "|" + entry;
							setMode(29);
						}
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 14:
				// Seven rows 33 pixels apart starting at y = 19, then two buttons that set
				// cursor 7 and 8.
				for (int i = 0; i < 7; i++) {
					if (isInsideRect(x, y, 88, 19 + i * 33, 138, 24)) {
						cursor = i;
					}
				}
				if (isInsideRect(x, y, 116, 250, 78, 24)) {
					cursor = 7;
				}
				if (isInsideRect(x, y, 116, 283, 78, 24)) {
					cursor = 8;
				}
				if (isInLeftButton(x, y)) {
					switch (cursor) {
						// 人机命名
						case 0:
							inputForm = null;
							inputForm = new InputForm(this.display, this, "??????????", "", 4, 0,
									names[selectedIndex]);
							this.display.setCurrent(inputForm);
							break pointerPressed;
						case 7:
							if (!names[selectedIndex].equals("")) {
								// Seeds cellTimes 0..3 from attackValues 2..5 using the same +1
								// group encoding. Cell 4 and attackValues[slot][6] start at 0.
								cellTimes[selectedIndex][0] = attackValues[selectedIndex][2] + 1;
								cellTimes[selectedIndex][1] = attackValues[selectedIndex][3] + 1;
								cellTimes[selectedIndex][2] = attackValues[selectedIndex][4] + 1;
								cellTimes[selectedIndex][3] = attackValues[selectedIndex][5] + 1;
								cellTimes[selectedIndex][4] = 0;
								attackValues[selectedIndex][6] = 0;
								saveData();
								setMode(11);
								break pointerPressed;
							}
							messageShown = true;
							messages[0] = "46788BE08880928B7FE0A2807BE0717BE0A2A0938B7F";
							messages[1] = "";
							break pointerPressed;
						case 8:
							// Clears the slot name and all seven attackValues entries.
							names[selectedIndex] = "";
							for (int i = 0; i < 7; i++) {
								attackValues[selectedIndex][i] = 0;
							}
							setMode(2);
							break;
						default:
							break;
					}
					return;
				}
				break;
			case 15:
				// A tap in the top 290 pixels toggles cursor between 0 and 1.
				if (isInsideRect(x, y, 0, 0, 240, 290)) {
					if (cursor == 0) {
						cursor = 1;
					} else {
						cursor = 0;
					}
				}
				if (isInLeftButton(x, y)) {
					setMode(18);
				}
				break;
			case 16:
				return;
			case 17:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[cursor].equals("")) {
						messages[0] = "2C80928B7FE0A2807BE080A6B1E06E8FE08B80688BE0AF6DA2";
						messages[1] = "";
						messageShown = true;
					} else {
						selectedIndex = cursor;
						screenState = 20;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(6);
					return;
				}
				break;
			case 18:
				for (int i = 0; i < 5; i++) {
					if (isInsideRect(x, y, 63, 55 + i * 39, 168, 30)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					setMode(8);
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 20:
				// Confirming clears the name and every array row of the slot, then saves. The
				// rectangle at x = 120 cancels back to screen 17.
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					names[selectedIndex] = "";
					for (int i = 0; i < stats[selectedIndex].length; i++) {
						stats[selectedIndex][i] = 0;
					}
					for (int i = 0; i < attackValues[selectedIndex].length; i++) {
						attackValues[selectedIndex][i] = 0;
					}
					for (int i = 0; i < cellTimes[selectedIndex].length; i++) {
						cellTimes[selectedIndex][i] = 0;
					}
					for (int i = 0; i < stageData[selectedIndex].length; i++) {
						stageData[selectedIndex][i] = 0;
					}
					saveData();
					setMode(2);
					return;
				}
				if (isInsideRect(x, y, 120, 160, 40, 30)) {
					setMode(17);
					return;
				}
				break;
			case 21:
				if (isInLeftButton(x, y)) {
					screenState = 24;
				}
				if (isInRightButton(x, y)) {
					setMode(23);
					return;
				}
				break;
			case 22:
				if (isInLeftButton(x, y)) {
					// Moves to the removal screen only when cursorRow2 points at an existing group
					// of the selected cell.
					if (splitDigits(cellTimes[selectedIndex][cursor]).length > cursorRow2) {
						screenState = 25;
					} else {
						messages[0] = "2C80928B7FE06F8DE0A2A05C8B7FE09E80A86FE0A280826F80E0809D9EDE";
						messages[1] = "";
						messageShown = true;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(23);
					return;
				}
				break;
			case 23:
				for (int i = 0; i < 2; i++) {
					if (isInsideRect(x, y, 90, 170 + i * 40, 120, 78)) {
						cursor = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (cursor == 0) {
						setMode(21);
					} else {
						setMode(22);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(12);
					return;
				}
				break;
			case 24:
				// The rectangles at x = 80 and x = 120 are the two choices on this screen and on
				// screen 25.
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					if (cursor < 4) {
						// Offset by 2 in the same way as attackValues[slot][cursor + 2]. The +1
						// for cursor 4 follows the same split as the removal branch below.
						previewLook[cursor + 2] = cursorRow2;
					} else {
						previewLook[cursor + 2] = cursorRow2 + 1;
					}
					screenState = 21;
				} else if (isInsideRect(x, y, 120, 160, 40, 30)) {
					// Nothing is appended once the value reaches 100000000. Such a value already
					// holds more than four two-digit groups.
					if (cellTimes[selectedIndex][cursor] >= 100000000) {
						messageShown = true;
						messages[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
						messages[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
						screenState = 21;
					} else if (containsLevel(cursorRow2 + 1)) {
						if (cursor == 4) {
							messages[0] = "12618BE07160E06F8DE0A280A4E08BA39281";
							messages[1] = "2C80928B7FE0A2807BE08AA35CE08BAD5C";
						} else {
							messages[0] = "12618BE0718DE06F8DE0A2A05C8B7FE09E80A86FE08B5EB1E0A09481";
							messages[1] = "2C80928B7FE06F6A8BE08AA35CE08BAD5C";
						}
						messageShown = true;
						screenState = 21;
					} else if (stats[selectedIndex][2] >= array2[attackValues[selectedIndex][0]][cursorRow2 + cursor * 18]) {
						// 扣除费用并追加一位
						stats[selectedIndex][2] -= array2[attackValues[selectedIndex][0]][cursorRow2 + cursor * 18];
						// Each slot value is a run of two-digit groups, and buying appends one
						// group holding digitIndex + 1. For example, 305 with digitIndex 2 becomes
						// 305 * 100 + 3 = 30503.
						cellTimes[selectedIndex][cursor] = cellTimes[selectedIndex][cursor] * 100 + cursorRow2 + 1;
						saveData();
						screenState = 21;
					} else {
						messageShown = true;
						messages[0] = "23C26E81E08880928B7FE071A6DE";
						messages[1] = "";
						screenState = 21;
					}
				}
				if (isInRightButton(x, y)) {
					screenState = 21;
					return;
				}
				break;
			case 25:
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					int[] groups = splitDigits(cellTimes[selectedIndex][cursor]);
					if (cursor < 4) {
						// For cursor below 4 the group is stored minus 1, undoing the +1 added
						// when it was bought. For cursor 4 it is stored as is.
						attackValues[selectedIndex][cursor + 2] = groups[cursorRow2] - 1;
					} else {
						attackValues[selectedIndex][cursor + 2] = groups[cursorRow2];
					}
					screenState = 22;
				} else if (isInsideRect(x, y, 120, 160, 40, 30)) {
					if (cursor < 4) {
						int[] groups = splitDigits(cellTimes[selectedIndex][cursor]);
						// Same +1 offset as above, so this matches the group currently assigned in
						// attackValues. That group cannot be removed.
						if (groups[cursorRow2] == attackValues[selectedIndex][cursor + 2] + 1) {
							messages[0] = "12618BE08880928B7FE0A2807BE080A6B1E06E8FE07194";
							messages[1] = "2C80928B7FE0A2807BE08AA35CE08BAD5C";
							screenState = 22;
							messageShown = true;
						} else {
							// 去掉选中的一位
							int remaining = 0;
							// Re-joins every group except the one at cursorRow2, in the order
							// splitDigits returns them. Groups {3, 5, 1} with cursorRow2 1 give 3
							// * 100 + 1 = 301.
							for (int i = 0; i < groups.length; i++) {
								if (i != cursorRow2) {
									remaining = remaining * 100 + groups[i];
								}
							}
							cellTimes[selectedIndex][cursor] = remaining;
							saveData();
							screenState = 22;
						}
					} else {
						int[] groups = splitDigits(cellTimes[selectedIndex][cursor]);
						// For cursor 4 the stored value has no offset, so the group is compared
						// directly.
						if (groups[cursorRow2] == attackValues[selectedIndex][cursor + 2]) {
							messages[0] = "A2A05C8B7FE09E80A86FE0715C8B7FE08A676FE0A2A0788BE08B7FA99A81";
							messages[1] = "12618BE08880928B7FE0A2807BE080A6B1E06E8F";
							screenState = 22;
							messageShown = true;
						} else {
							int remaining = 0;
							for (int i = 0; i < groups.length; i++) {
								if (i != cursorRow2) {
									remaining = remaining * 100 + groups[i];
								}
							}
							cellTimes[selectedIndex][cursor] = remaining;
							saveData();
							screenState = 22;
						}
					}
				}
				if (isInRightButton(x, y)) {
					screenState = 22;
					return;
				}
				break;
			case 26:
				if (isInRightButton(x, y)) {
					setMode(3);
					return;
				}
				break;
			case 27:
				if (isInRightButton(x, y)) {
					setMode(3);
					return;
				}
				break;
			case 28:
				if (isInLeftButton(x, y)) {
					// Accepts only a value of at least 11 characters whose first character is '0'.
					// Anything else shows the message.
					if (entry.length() >= 11 && entry.charAt(0) == '0') {
						String lookDigits = "";
						for (int i = 0; i < 6; i++) {
							lookDigits += (attackValues[selectedIndex][i] < 10
									? "0" + attackValues[selectedIndex][i]
									: "" + attackValues[selectedIndex][i]);
						}
						String record = names[selectedIndex] + "|" + stats[selectedIndex][0] + "|" + 0 + "|"
								+ lookDigits + "|" + entry;
						saveData();
						setMode(29);
					} else {
						messageShown = true;
						messages[0] = "4593E071817D8BE0A2808C6181E06FA65CE06E618BE08880928B7FE071A48B7F";
						messages[1] = "248C676FE08880928B7FE06E63A2E0716AA3E06E648B7FE0A193E0B8";
					}
				}
				if (isInRightButton(x, y)) {
					// Clearing entry means the next confirm on screen 13 asks for it again.
					entry = "";
					setMode(13);
					return;
				}
				break;
			case 29:
				if (isInRightButton(x, y)) {
					setMode(13);
					return;
				}
				break;
			default:
				break;
		}
	}


    private boolean containsLevel(int level) {
        int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
        for (int index = 0; index < digits.length; index++) {
            if (digits[index] == level) {
                return true;
            }
        }
        return false;
    }


    private void exitGame() {
        // Clearing running comes first, so the loop stops before saveData reads the arrays and the
        // renderers are dropped.
        running = false;
        stopTrack();
        saveData();
        shopRenderer = null;
        avatarRenderer = null;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        // notifyDestroyed hides the canvas, and hideNotify sets running again.
        running = false;
    }


    private void queueKey(int key) {
        if (key == 6) {
            hideNotify();
            return;
        }
        // A key is only kept while currentTime is ahead of danceStart; keys pressed outside that
        // window are dropped.
        if (currentTime > danceStart) {
            pendingKey = key;
        }
    }


    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int outlineColor, int textColor) {
        // The text is drawn four times, offset one pixel left, up, down and right in the dark
        // colour. The white copy on top then shows a one-pixel outline.
        graphics.setColor(3947580);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, anchor);
    }


    private void drawBoldText(Graphics graphics, String text, int x, int y) {
        textRenderer.drawText(graphics, text, x, y, getWidth(), 15, (byte) 0);
        // The second pass one pixel to the right thickens the strokes to look bold.
        textRenderer.drawText(graphics, text, x + 1, y, getWidth(), 15, (byte) 0);
    }


    private void drawText(Graphics graphics, String text, int x, int y) {
        textRenderer.drawText(graphics, text, x, y, 240, 15, (byte) 0);
    }


    private static void drawSprite(Graphics graphics, Image image, int x, int y, int anchor, int transform) {
        // Transform 2 is Sprite.TRANS_MIRROR, and anchor 20 is TOP|LEFT, so x,y is the top-left
        // corner of the mirrored image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, 20);
    }


    /**
     * Writes one slot per row 0..2 as name|stats|attackValues|cellTimes followed by ';'. An empty
     * name writes only ';', so each slot keeps its place in the saved text.
     */
    private void saveData() {
        String data = "";
        for (int row = 0; row < 3; row++) {
            if (!names[row].equals("")) {
                data += names[row];
                for (int col = 0; col < stats[row].length; col++) {
                    data += "|" + stats[row][col];
                }
                for (int col = 0; col < attackValues[row].length; col++) {
                    data += "|" + attackValues[row][col];
                }
                for (int col = 0; col < cellTimes[row].length; col++) {
                    data += "|" + cellTimes[row][col];
                }
            }
            data += ";";
        }
        if (!entry.equals("")) {
            data += entry + ";";
        }
        try {
            byte[] bytes = data.getBytes("UTF-8");
            RecordStore recordStore;
            try {
                recordStore = RecordStore.openRecordStore("dance1", true);
                // A new store gets its first record through addRecord, which takes id 1. Later
                // saves overwrite that same id 1, so the store only ever holds one record.
                if (recordStore.getNumRecords() <= 0) {
                    recordStore.addRecord(bytes, 0, bytes.length);
                } else {
                    recordStore.setRecord(1, bytes, 0, bytes.length);
                }
                recordStore.closeRecordStore();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
    }


    private void loadData() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("dance1", true);
            if (recordStore.getNumRecords() == 0) {
                return;
            }
            byte[] recordData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            if (recordData.length > 0) {
                String[] attributes = new String[19];
                for (int i = 0; i < 19; i++) {
                    attributes[i] = "";
                }
                // fieldIndex is the current field index. Field 0 is the name, stats start at field
                // 1, attackValues at 5 and cellTimes at 12. So stats fits at most 4 values,
                // attackValues 7 and cellTimes 7.
                int fieldIndex = 0;
                int row = 0;
                char buffer[] = new String(recordData, "UTF-8").toCharArray();

                // Records are separated by ';', fields within a record by '|'
                for (int i = 0; i < buffer.length; i++) {
                    if (buffer[i] == ';') {
                        // A first field longer than six characters is added to entry instead of
                        // filling a player row.
                        if (attributes[0].length() > 6) {
                            entry += attributes[0];
                        } else if (!attributes[0].equals("")) {
                            names[row] = attributes[0];
                            for (int j = 0; j < stats[row].length; j++) {
                                stats[row][j] = Integer.parseInt(attributes[j + 1]);
                            }
                            for (int k = 0; k < attackValues[row].length; k++) {
                                attackValues[row][k] = Integer.parseInt(attributes[k + 5]);
                            }
                            for (int k = 0; k < cellTimes[row].length; k++) {
                                cellTimes[row][k] = Integer.parseInt(attributes[k + 12]);
                            }
                            row++;
                            fieldIndex = 0;
                            for (int k = 0; k < 19; k++) {
                                attributes[k] = "";
                            }
                        } else {
                            row++;
                        }
                    } else if (buffer[i] == '|') {
                        // fieldIndex stops at 18, so any extra fields are appended onto field 18
                        // rather than overflowing the array.
                        if (fieldIndex < 18) {
                            fieldIndex++;
                        }
                    } else {
                        attributes[fieldIndex] += buffer[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void drawScoreBoard(Graphics graphics) {
        drawScene(graphics, -1);
        graphics.setColor(0);
        // Black lines on every even row, from 0 to 318, darken the scene behind the board.
        for (int i = 0; i < 160; i++) {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(graphics, 0, 2, 20, 100, 150);
        graphics.drawLine(0, 170, 240, 170);
        graphics.setColor(0xFF0000);
        graphics.drawString("Điểm trên máy", 4, 25, 20);
        graphics.drawString("Điểm trên mạng", 4, 175, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Tên nhân vật : " + uploadName, 8, 45, 20);
        graphics.drawString("Cấp độ : " + uploadLevel, 8, 65, 20);
        graphics.drawString("Điểm : " + uploadPoints, 8, 85, 20);
        graphics.drawString("Kinh nghiệm : " + uploadExp, 8, 105, 20);
        // With no playerStats the lower half stays blank apart from its heading.
        if (playerStats != null) {
            graphics.drawString("Tên nhân vật : " + playerStats.getNickname(), 8, 195, 20);
            graphics.drawString("Cấp độ : " + playerStats.getLevel(), 8, 215, 20);
            graphics.drawString("Điểm : " + playerStats.getPoint(), 8, 235, 20);
            graphics.drawString("Kinh nghiệm : " + playerStats.getExp(), 8, 255, 20);
        }
        graphics.setColor(0x800000);
        graphics.drawString("Lưu điểm", 6, 300, 20);
        graphics.drawString("Quay lại", 173, 300, 20);
        graphics.setColor(255, 255, 255);
    }

    // Soft-key labels: y is the bottom line, x 2 anchors the left corner and x 238 the right one.
    private void drawEncodedString(Graphics g, String text, int x, int y) {
        if (x > 120) {
            x -= textRenderer.measureText(text, (byte) 0);
        }
        textRenderer.drawText(g, text, x, y - 15, 240, 15, (byte) 0);
    }
}
