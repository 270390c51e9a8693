/*
 * Runs two small games on one full-screen canvas: Cannonwham, where the player fires a cannon and
 * the flight's height and coins score, and Parasmash, where a swing is timed against a falling
 * figure and scored on target rings. gameState chooses what paint draws or which List or Form it
 * builds and shows. keyPressed and commandAction change that state and switch the Display between
 * the canvas and freshly built screens, whose commands all come back to commandAction. Game logic
 * advances inside paint, so each paint is one animation step, and keys only set flags that the
 * next paint acts on. Three-slot score arrays are loaded from and saved to BarDomStore and
 * ShootStore. Uploads go through submitScore, whose reply in uploadResult is checked by a later
 * paint.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Both games share this one object: most fields belong to one game, and a few, such as aimOffsetX,
 * gameMode and returnToMenu, are read by both. Apart from the two volatile track fields, no field
 * is guarded, so paint, keyPressed and commandAction all read and write this state without
 * locking.
 */
public class CannonGameCanvas extends FullCanvas implements CommandListener {
    /**
     * Each state* constant is one value of gameState. These are final fields with literal
     * initializers, which makes them constant expressions, and that is what lets paint and
     * keyPressed use them as case labels. Every value must stay distinct or two case labels would
     * clash at compile time.
     */
    final int stateAbout = 110;
    final int stateLoading = 101;
    final int stateGameList = 103;
    final int stateGameMenu = 117;
    /**
     * Created once for the class and set on the Graphics before the Parasmash Best and Score lines
     * are drawn.
     */
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Shows the idle figure beside the cannon while it is true; the rising phase of a flight
     * clears it and resetLevel sets it again.
     */
    boolean showPresidentA;
    final int stateLevelF = 102;
    final int stateSubmitScore = 126;
    final int stateZeroScore = 127;
    final int stateUploading = 121;
    final int stateUploadFailed = 123;
    final int stateUploadDone = 122;
    final int statePrizes = 120;
    /**
     * Draws the Cannonwham ram with its club; key 5 sets it and the rising phase clears it.
     */
    boolean presidentReady;
    /**
     * Set by key 5 when firing is allowed. In paint, the armed-angle switch reads it to end the
     * sweep and start the launch, and the ram's swing starts from it.
     */
    boolean fireRequested;
    final int stateHelp = 108;
    final int stateSplash = 99;
    int frameValue;
    boolean firstRun;
    final int stateNetMenu = 119;
    final int stateGamePlay = 105;
    final int stateMainMenu = 104;
    final int stateSecondSplash = 111;
    final int stateRankings = 100;
    /**
     * Random offset shared by both games. Cannonwham rolls it as 0 to 29 every frame while the
     * cannon is idle and adds it to the height bonus. Parasmash rolls it as -18 to 20 at a hit and
     * adds it to shotX.
     */
    int aimOffsetX;
    /**
     * Vertical counterpart used only by Parasmash: nextInt() % 27 + 1 gives -25 to 27, which is
     * added to 44 to get shotY.
     */
    int aimOffsetY;
    final int stateHighScores = 109;
    final int stateSettings = 107;
    final int statePause = 118;
    /**
     * Per-game sound switches plus the shared soundOn; a sound is played only when its game's flag
     * and soundOn are both true.
     */
    boolean soundCannonOn;
    boolean soundOn;
    boolean soundParasmashOn;
    /**
     * World y of the falling Parasmash president. resetRound puts it at -22, each parachuting
     * frame adds 8, and the landing test fires once it reaches 94.
     */
    int chizoY;
    /**
     * World y of the parachute art. It is kept 40 pixels above chizoY (-62 against -22) because
     * both advance by 8 per frame.
     */
    int parachuteY;
    /**
     * Cannonwham top three, index 0 highest; loadScores fills it from barStore, and saveScores
     * writes it back after insertScore.
     */
    int[] bestScores;
    /**
     * Parasmash top three as whole points, paired by index with bestScoresTenths, so entry i reads
     * as bestScoresHigh[i].bestScoresTenths[i].
     */
    int[] bestScoresHigh;
    int[] bestScoresTenths;
    final int stateSaveScore = 124;
    final int stateSaveTenthScore = 125;
    int sprintSpeed;
    /**
     * Cannonwham cannon angle, 0 to 6. It is the row into levelPositions and levelSpeeds and the
     * switch key for the aiming and launch art; 3 is the straight-up angle.
     */
    int levelIndex;
    boolean obstacleActive;
    final int stateAbout2 = 116;
    /**
     * One [x, world y] row per angle for the flying president. Only the row of the current angle
     * moves during a flight, and resetLevel restores every row. Screen y is world y minus scrollY.
     */
    int[][] levelPositions;
    /**
     * One row per angle. Only column 0 is read, as the sideways step in pixels per flight frame.
     * Angle 3 has 0, so a straight-up shot never drifts sideways.
     */
    int[][] levelSpeeds;
    /**
     * Set true at the start of every paint and false whenever paint or keyPressed hands the
     * display to a List or Form, so it tells whether the canvas itself is showing.
     */
    public boolean canvasActive;
    Image backgroundImage;
    Image backImage2;
    Image grassImage;
    Image bannerImage;
    /**
     * Ram swing frame in Cannonwham: it stays at 0 until fireRequested, shows one swing frame at
     * 1, then rests at 2.
     */
    int clubIndex;
    boolean resetPending;
    /**
     * Best Cannonwham total since New Game. updateScene raises it when a landing beats it, and it
     * is the value saved to the rank and uploaded.
     */
    int roundScore;
    /**
     * Upward step per rising frame. drawFlight moves the president's world y and updateScene moves
     * scrollY by the same 12, so the president stays in place on screen while the scenery scrolls.
     */
    int fallSpeed;
    /**
     * Flight phase shared by drawFlight and updateScene: 0 is still, 1 is rising (world y and
     * scrollY shrink by fallSpeed), and 2 is falling (both grow by fallDistance + 8, which is 28).
     */
    int cannonState;
    Image cloudImage;
    Image cannonImage;
    Image caoImage;
    /**
     * True while the Parasmash president waits at the top; key 1 hides that pose as the drop
     * starts.
     */
    boolean aimVisible;
    Image childImage;
    Image chizoImage;
    Image chizoFallImage;
    Command backCommand;
    Command commandSecond;
    Command prizeBackCommand;
    Command helpBackCommand;
    Command rankBackCommand;
    Command commandThird;
    Command netBackCommand;
    Command menuBackCommand;
    Command firstCommand;
    final int stateHelpForm = 112;
    /**
     * Counts paints spent on the landing result panel. Once it passes 5, updateScene calls
     * resetLevel, which sets it back to 0.
     */
    int resultIndex;
    /**
     * Counts Parasmash paints after the president lands; at 15 the round is reset.
     */
    int stageCounter;
    /**
     * Frames since the Cannonwham president stopped rising: below 10 the height bonus is shown,
     * and above 10 the descent plays.
     */
    int fallFrames;
    /**
     * Index into players of the track last started. It is volatile, so a value written on one
     * thread is seen on another.
     */
    private volatile int currentTrack;
    private volatile int lastTrack;
    /**
     * Set when a drop has no connecting swing; the landing code then draws the fallen pose and
     * zeroes the score.
     */
    boolean missedShot;
    /**
     * Counts paints in the uploading state; once it passes 100, the state moves on to read
     * uploadResult.
     */
    public int uploadRetries;
    /**
     * Landing pose frame, 0 to 2. It advances once per paint while the president is below world y
     * 840 and is then held at 2.
     */
    int rankAnimState;
    Image descendImage;
    Display display;
    /**
     * True from key 1 until the shot is fired; while it is set, paint steps the cannon angle every
     * frame.
     */
    boolean cannonArmed;
    int bestTenths;
    /**
     * While true, the falling president cycles through parachute frames; a hit clears it.
     */
    boolean showScoreNow;
    int cannonFrame;
    Image feiImage;
    boolean leftBlocked;
    int personFrame;
    final String[] gamePlayHelpTexts;
    Form aboutForm;
    Form form;
    Form prizesForm;
    Form helpForm;
    Form helpForm2;
    List helpList;
    Form rankForm;
    Form rankFormTenths;
    Form gamePlayForm;
    Form gamePlayForm2;
    private int gameMenuIndex;
    CannonGameCanvas selfRef;
    final String prizesText;
    Image handImage;
    int layoutTick;
    private int helpIndex;
    /**
     * Remaining launch strength; the president keeps rising while it is above zero. paint sets
     * 450, 550, 600 or 700 by angle. drawFlight takes 13 per frame and 5 more per wall bounce.
     * Example: 700 with no bounce stays positive for 54 frames (700 - 13 * 53 = 11), so the
     * president rises 54 * 12 = 648 pixels.
     */
    int hitPower;
    boolean shotResolved;
    /**
     * Persistent stores whose values arrays (and secondValues for ShootStore) are copied to and
     * from the score arrays element by element. The copies assume at least three slots.
     */
    BarDomStore barStore;
    ShootStore shootStore;
    String playerName;
    Form keyInfoForm;
    Form keyInfoForm2;
    final String helpGamePlayText;
    final String helpText2;
    /**
     * True while menus were reached from the pre-game list, and false once gameplay has been
     * painted. The Back paths from settings and help use it to rebuild either the game list or the
     * in-game menu.
     */
    boolean returnToMenu;
    boolean soundsActive;
    public boolean uploadPending;
    /**
     * Marks that settings was opened from the main menu with gameMode 2, so leaving settings
     * returns to the main menu and puts gameMode back to 0.
     */
    boolean settingsReturn;
    /**
     * Set by resetLevel so the next Cannonwham paint picks one of the three coin layouts at
     * random. It is then cleared, so that choice holds for the whole flight.
     */
    boolean layoutDirty;
    public boolean showStartupButton;
    /**
     * One-shot flags: the save path sets one, and the code that acts on it clears it first, so a
     * save screen that is painted again does not insert the score twice.
     */
    boolean saveRequested;
    boolean saveRequestedTenths;
    boolean paused;
    /**
     * Allows the tenths digit to be rolled once per drop; resetRound sets it again.
     */
    boolean aimReady;
    /**
     * While true, drawFlight slides the Cannonwham president sideways; it is cleared when the rise
     * ends or at a straight-up launch.
     */
    boolean sheepVisible;
    /**
     * Allows key 1 to start a Parasmash drop; it is cleared at landing and set again by
     * resetRound.
     */
    boolean dropReady;
    /**
     * Allows key 1 to arm the cannon. It is true only once the view has settled at scrollY 768,
     * and only until a launch.
     */
    boolean canLaunch;
    /**
     * Set by key 1 and read by key 5, so firing needs arming first. It is cleared when the fall
     * starts and at landing.
     */
    boolean fireReady;
    /**
     * Set on each falling frame so key 5 can swing. The swing clears it, and shotCount keeps it
     * from coming back in the same drop.
     */
    boolean cannonLoaded;
    /**
     * Set at a left-wall bounce: the president then moves right and is drawn with the plain image.
     */
    boolean leftSide;
    /**
     * Bonus added in the outer score rings. It is computed as nextInt() % 1 + 1, and any int
     * modulo 1 is 0, so it is always 1.
     */
    int randomStep;
    Random ringBonusRandom;
    List gameMenuList;
    List mainMenuList;
    List gameList;
    List netMenuList;
    List settingsList;
    Image logoImage;
    /**
     * Coin layout in use, pointing at levelA, levelB or levelC. Each row is [x, world y, taken
     * flag, pickup frame].
     */
    int[][] activeLevel;
    int[][] levelA;
    int[][] levelB;
    int[][] levelC;
    final String[] gameMenuItems;
    final String[] gameMenuItemsAlt;
    final String[] netMenuItems;
    final String[] mainMenuItems;
    private int mainMenuIndex;
    private int gameListIndex;
    /**
     * World y of the top of the Cannonwham view. A level starts at 460 and scrolls down to the
     * resting 768 before a launch is allowed. Every world y is drawn at y - scrollY.
     */
    int scrollY;
    Image mbrellaImage;
    /**
     * 0 for Cannonwham and 1 for Parasmash. It is 2 only while the main-menu settings list is
     * open, where the sound choice sets the shared soundOn flag.
     */
    int gameMode;
    Image moneyImage;
    final String[] soundItems;
    int coinCount;
    Random layoutRandom;
    int levelChoice;
    MIDlet midlet;
    Image bufferImage;
    boolean ramSliding;
    /**
     * Set by the held launch frame; from then on updateScene calls drawFlight every frame until
     * resetLevel.
     */
    boolean drawPresident;
    int menuFrameCount;
    Form highScoreForm;
    Image numberImage;
    final String helpText3;
    final String helpText4;
    /**
     * Height bonus shown at the peak of a Cannonwham flight and added to 20 points per coin at
     * landing.
     */
    int bonusScore;
    boolean roundReady;
    Image paoImage1;
    Image paoImage12;
    Image paoImage2;
    Image paoImage22;
    Image paoImage3;
    Image paoImage32;
    Image personImage;
    Image pillarImage;
    Image pillImage1;
    Image pillarImage2;
    /**
     * One slot per MIDI resource. initSounds fills slot i from /res/i.mid, so with one slot only
     * /res/0.mid is loaded.
     */
    private Player[] players;
    /**
     * Parasmash hit point in scene coordinates, scored by the ring test. The point (0, 0) falls
     * outside every ring, which is how a cleared shot scores 0.
     */
    int shotX;
    int shotY;
    /**
     * Ram swing frame in Parasmash: it stays at 0 until fireCue, then shows 1 and 2, and returns
     * to 0.
     */
    int animStep;
    Image splashImage;
    int idleTicks;
    /**
     * Swings made in the current drop. resetRound clears it, and the first swing makes it 1, which
     * stops cannonLoaded from being set again.
     */
    int shotCount;
    Image qiangImage;
    Random bonusOffsetRandom;
    Random hitOffsetXRandom;
    Random hitOffsetYRandom;
    Image recordImage;
    Image renImage;
    Image ren1Image;
    Image ren2Image;
    Image ren3Image;
    public String uploadResult;
    Random randomF;
    /**
     * Set at a right-wall bounce: the president then moves left and is drawn mirrored.
     */
    boolean arrowLeft;
    /**
     * Shows the idle cannon and keeps re-rolling aimOffsetX; key 1 and the rising phase clear it.
     */
    boolean cannonReady;
    final int stateKeyInfo = 115;
    int speedIndex;
    final String keyHelpText;
    final String keyHelpText2;
    Image sanImage;
    /**
     * Total for the last landed Cannonwham flight: bonusScore plus 20 per coin.
     */
    int totalScore;
    /**
     * Parasmash ring score for the current shot, 0 to 10, recomputed every frame from shotX and
     * shotY.
     */
    int roundPoints;
    Image sheepImage;
    /**
     * Base falling step. 8 is added to it wherever it is used, so the view drops 28 pixels a
     * frame.
     */
    int fallDistance;
    int screenHeight;
    int screenWidth;
    /**
     * Shared by three states: a millisecond timestamp for the two splash screens, and a stage
     * counter 1 to 5 during loading. In every case, 0 means the state has just been entered.
     */
    long splashStart;
    int gameState;
    public static final String developerText = "Developer: \nBrightfield.example \n\nProducer: \nBrightfield.example";
    /**
     * While false, the tenths of the current score are hidden. drawParasmashScene sets it true
     * when the round scores 10, and sets it false after a round that ends with a best of 10.
     */
    boolean showBest;
    int cannonCount;
    /**
     * Marks a straight-up launch, so the peak and descent frames use the plain image.
     */
    boolean straightShot;
    Image thumImage;
    /**
     * Frames the shot has spent in the bull's eye this drop; resetRound clears it.
     */
    int hitCount;
    /**
     * Best Parasmash score of the session. The whole part is kept here and the tenths in
     * bestTenths; a perfect 10 has its tenths forced to 0 when saved.
     */
    int bestRoundScore;
    final int stateGamePlayHelp = 114;
    Image treeImage;
    /**
     * Set when key 5 fires the armed cannon; it makes paint play the launch frames and keeps
     * canLaunch false.
     */
    boolean presidentSwap;
    /**
     * Set when the view reaches its resting scroll during the fall; it lowers the president 10
     * world pixels per frame to the ground.
     */
    boolean ramLaunch;
    /**
     * Set by key 5 and consumed by the next falling frame, which tests the club against the hit
     * window once.
     */
    boolean aimTrigger;
    Form form2;
    TextField nameField;
    /**
     * Outcome of the last swing: 1 when the club met the president inside the hit window, 0
     * otherwise.
     */
    int aimState;
    /**
     * True from key 1 until landing; the president and parachute fall only while it is set.
     */
    boolean parachuting;
    /**
     * Prefix of every score upload; submitScore appends the query string to it.
     */
    String scoreUrlBase;
    boolean turnReady;
    /**
     * Starts the Parasmash ram swing and advances the hit animation; the swing's last frame clears
     * it.
     */
    boolean fireCue;
    /**
     * While true, paint keeps hitPower matched to the current angle. Key 5 clears it, so the
     * strength at the moment of firing is kept.
     */
    boolean aiming;
    int fireStep;
    int sheepStep;
    /**
     * Parachute art frame, 0 to 8, cycled while falling without a hit.
     */
    int cannonFrameIndex;
    /**
     * Hit animation step, 0 to 2.
     */
    int fireStepIndex;
    /**
     * Sideways direction in flight: true moves right toward x 96, false moves left toward x 15.
     */
    boolean cannonSlide;
    /**
     * Set by a swing, so the club art is drawn.
     */
    boolean sheepFlag;
    Image cao2Image;
    /**
     * Tenths digit of a Parasmash hit. It is rolled once per drop as 1 to 9 and zeroed when the
     * shot lands outside every ring.
     */
    int roundTenths;
    Random tenthsRandom;
    /**
     * Launch animation frame; frame 2 is held and hands the flight to drawFlight.
     */
    int presidentFrame;
    boolean cannonFired;
    int tick;
    /**
     * Direction of the angle sweep, turned at angles 0 and 6.
     */
    boolean aimForward;

    /**
     * Sets every gameplay and menu field to its start value, loads the two startup images, opens
     * both score stores and reads their saved ranks, then prepares the sound player. The canvas
     * starts in the splash state.
     */
    public CannonGameCanvas(MIDlet midlet) {
        display = null;
        gameState = stateSplash;
        splashStart = 0L;
        // The item order in these arrays is the index that the commandAction switches use, so
        // moving an item needs its matching case moved too.
        gameMenuItems = new String[]{"New Game ", "Help    ", "High Scores ", "Return ", "Quit   "};
        gameMenuItemsAlt = new String[]{"Resume", "Settings  ", "Help  ", "Save Scores", "Return"};
        mainMenuItems = new String[]{"Cannonwham", "Parasmash  ", "Settings", "About", "Quit"};
        soundItems = new String[]{"Sound on", "Sound off"};
        netMenuItems = new String[]{"Upload to Website", "Save on Phone", "Return"};
        gamePlayHelpTexts = new String[]{"Game Play", "Key Info ", "Return"};
        prizesText = "Here's your chance to get a little piece of gaming immortality. Keep playing Brightfield mobile games, upload your game scores and win great prizes. New cool contests every month! For more details visit http://www.brightfield.example \n\nAbout: \nDeveloper: \nBrightfield.example \n\nProducer: \nBrightfield.example";
        helpText3 = "We find the president parachuting peacefully until an agry ram clubs him. Get more points by hitting the president close to the bull's eye.";
        helpGamePlayText = "The sadistic ram is at it again. Turn the president into a human cannoball. Press key 1 to prepare the cannon. Press Key 5 to fire away and shoot the hapless president out of the cannon. Control the angle of fire - the higher the president flies the higher you will score. Hit coins for additional points.";
        keyHelpText = "Key 1: Prepare cannon \nKey 5: Fire away \nRight Soft Key: Pause/Return \nLeft Soft Key: Confirm/Menu";
        helpText4 = "The sadistic ram is at it again, waiting for your orders to fire the cannon with the president as ammunition. Fire at an angle where the president could hits coins and reach a high altitude. Getting more coins and reaching a higher altitude will translate to having a higher score.";
        helpText2 = "Command an angry ram to club the parachuting president. Time the hit well so that the president strikes a high scoring area. Scores depend on what part of the target the president hits - the closer he hits the bull\u2019s eye, the higher the points.";
        keyHelpText2 = "Key 1: President parachutes \nKey 5: Throw club \nRight Soft Key: Pause/Return \nLeft Soft Key: Confirm/Menu";
        gameListIndex = 0;
        mainMenuIndex = 0;
        gameMenuIndex = 0;
        helpIndex = 0;
        form2 = null;
        nameField = null;
        menuBackCommand = null;
        commandThird = null;
        commandSecond = null;
        logoImage = null;
        saveRequested = false;
        saveRequestedTenths = false;
        // Three ranks each; loadScores and loadTenthScores fill them below.
        bestScores = new int[3];
        bestScoresHigh = new int[3];
        bestScoresTenths = new int[3];
        players = new Player[1];
        // Starts true so that the first upload sends its request.
        uploadPending = true;
        canvasActive = true;
        splashImage = null;
        cannonCount = 0;
        showStartupButton = false;
        gameMode = 0;
        firstRun = true;
        idleTicks = 0;
        sprintSpeed = 5;
        returnToMenu = true;
        settingsReturn = false;
        soundsActive = true;
        menuFrameCount = 0;
        tick = 0;
        cannonFrame = 0;
        personFrame = 0;
        levelIndex = 0;
        clubIndex = 0;
        cannonArmed = false;
        rankAnimState = 0;
        cannonState = 0;
        // 460 is the starting scroll of a level; the resetPending step in paint carries it down to
        // 768.
        scrollY = 460;
        presidentFrame = 0;
        resultIndex = 0;
        bonusOffsetRandom = new Random();
        hitOffsetXRandom = new Random();
        hitOffsetYRandom = new Random();
        ringBonusRandom = new Random();
        fireRequested = false;
        presidentSwap = false;
        drawPresident = false;
        showPresidentA = true;
        presidentReady = true;
        ramSliding = false;
        aiming = true;
        fallSpeed = 12;
        fallDistance = 20;
        cannonSlide = true;
        fallFrames = 0;
        layoutRandom = new Random();
        speedIndex = 0;
        // Three coin layouts with twelve, eleven and twelve coins. Each row is x, world y, taken
        // flag and pickup frame, and the last two start at 0.
        levelA = new int[][]{{79, 220, 0, 0}, {29, 260, 0, 0}, {47, 368, 0, 0}, {86, 400, 0, 0}, {49, 505, 0, 0},
                {79, 465, 0, 0}, {36, 579, 0, 0}, {47, 618, 0, 0}, {93, 670, 0, 0}, {62, 709, 0, 0}, {36, 740, 0, 0},
                {77, 775, 0, 0}};
        levelB = new int[][]{{39, 260, 0, 0}, {87, 298, 0, 0}, {26, 330, 0, 0}, {46, 400, 0, 0}, {93, 465, 0, 0},
                {36, 549, 0, 0}, {47, 648, 0, 0}, {53, 600, 0, 0}, {82, 700, 0, 0}, {26, 719, 0, 0}, {77, 745, 0, 0}};
        levelC = new int[][]{{79, 240, 0, 0}, {49, 270, 0, 0}, {89, 300, 0, 0}, {86, 418, 0, 0}, {29, 468, 0, 0},
                {86, 519, 0, 0}, {79, 555, 0, 0}, {25, 600, 0, 0}, {83, 650, 0, 0}, {62, 689, 0, 0}, {26, 740, 0, 0},
                {90, 780, 0, 0}};
        // Sideways speed for each of the seven angles; the row order matches levelPositions.
        levelSpeeds = new int[][]{{17, 17}, {20, 18}, {13, 19}, {0, 20}, {14, 19}, {16, 17}, {18, 15}};
        // Start positions for the seven angles. resetLevel overwrites both columns with its own
        // values, including y values of 819 to 824 in place of these.
        levelPositions = new int[][]{{43, 838}, {50, 834}, {54, 834}, {58, 835}, {65, 833}, {68, 833}, {81, 837}};
        leftSide = false;
        arrowLeft = false;
        leftBlocked = true;
        obstacleActive = true;
        aimForward = true;
        roundReady = true;
        cannonReady = true;
        sheepVisible = true;
        soundOn = true;
        soundCannonOn = true;
        soundParasmashOn = true;
        canLaunch = false;
        fireReady = false;
        resetPending = true;
        straightShot = false;
        coinCount = 0;
        totalScore = 0;
        roundScore = 0;
        randomF = new Random();
        tenthsRandom = new Random();
        roundTenths = 0;
        aimReady = true;
        layoutTick = 0;
        chizoY = -20;
        parachuteY = -62;
        parachuting = false;
        animStep = 0;
        fireStepIndex = 0;
        showScoreNow = true;
        turnReady = true;
        fireCue = false;
        sheepFlag = false;
        cannonFrameIndex = 0;
        aimVisible = true;
        fireStep = 0;
        dropReady = true;
        cannonLoaded = false;
        aimState = 0;
        missedShot = false;
        shotResolved = false;
        sheepStep = 0;
        aimTrigger = false;
        shotX = 0;
        shotY = 0;
        bestRoundScore = 0;
        roundPoints = 0;
        randomStep = 0;
        bestTenths = 0;
        showBest = true;
        layoutDirty = true;
        hitCount = 0;
        shotCount = 0;
        paused = false;
        cannonFired = false;
        ramLaunch = false;
        scoreUrlBase = "http://www.brightfield.example/gamescore/addscore.asp?";
        uploadResult = null;
        lastTrack = 0;
        currentTrack = 0;
        // A failed load leaves that image field null, and the exception is dropped.
        try {
            logoImage = Image.createImage("/Image/logo.png");
            handImage = Image.createImage("/Image/hand.png");
        } catch (Exception e) {
        }
        // The stores must exist before loadScores and loadTenthScores read them below.
        barStore = new BarDomStore();
        shootStore = new ShootStore();
        selfRef = this;
        // The canvas size is read once here; centerGraphics and translateToCanvas use these values
        // to center a 128 by 128 layout.
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.midlet = midlet;
        // Default layout until the first Cannonwham paint picks one at random.
        activeLevel = levelA;
        display = Display.getDisplay(midlet);
        loadScores();
        loadTenthScores();
        // The players are realized and prefetched here, so the first playTrack does not have to
        // load the MIDI data.
        initSounds(players);
    }

    /**
     * Reloads the store and copies its first three values into bestScores; the store's values
     * array needs at least bestScores.length entries.
     */
    public void loadScores() {
        barStore.loadValues();
        int j = bestScores.length;
        for (int i = 0; i < j; i++) {
            bestScores[i] = barStore.values[i];
        }
    }

    /**
     * Same for Parasmash: whole points come from values and tenths from secondValues, slot by
     * slot.
     */
    public void loadTenthScores() {
        shootStore.loadValues();
        int j = bestScoresHigh.length;
        for (int i = 0; i < j; i++) {
            bestScoresHigh[i] = shootStore.values[i];
            bestScoresTenths[i] = shootStore.secondValues[i];
        }
    }

    /**
     * Loads one group of images per loading stage. paint calls it with the stage counter 1 to 5,
     * one stage per paint, so the progress bar advances between groups. Any other value loads
     * nothing, and a failure stops the rest of that stage's group.
     */
    public void loadStageImages(long stage) {
        try {
            if (stage == 1L) {
                splashImage = Image.createImage("/Image/cellmedia.png");
            }
            if (stage == 2L) {
                cloudImage = Image.createImage("/Image/blu.png");
                paoImage1 = Image.createImage("/Image/pao1.png");
                paoImage12 = Image.createImage("/Image/pao12.png");
            }
            if (stage == 3L) {
                paoImage2 = Image.createImage("/Image/pao2.png");
                paoImage22 = Image.createImage("/Image/pao22.png");
                paoImage3 = Image.createImage("/Image/pao3.png");
                paoImage32 = Image.createImage("/Image/pao32.png");
            }
            if (stage == 4L) {
                ren1Image = Image.createImage("/Image/ren1.png");
                ren2Image = Image.createImage("/Image/ren2.png");
                ren3Image = Image.createImage("/Image/ren3.png");
            }
            if (stage == 5L) {
                backgroundImage = Image.createImage("/Image/back.png");
                caoImage = Image.createImage("/Image/cao.png");
                cao2Image = Image.createImage("/Image/xcao.png");
                childImage = Image.createImage("/Image/child.png");
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns Cannonwham to its pre-launch state after New Game or a landing. It restores every
     * angle's start position, clears the flight flags and the coins of the current layout, and
     * sets resetPending with scrollY 460, so paint scrolls the view down again before key 1 works.
     */
    public void resetLevel() {
        levelPositions[0][1] = 824;
        levelPositions[1][1] = 820;
        levelPositions[2][1] = 820;
        levelPositions[3][1] = 821;
        levelPositions[4][1] = 819;
        levelPositions[5][1] = 819;
        levelPositions[6][1] = 823;
        levelPositions[0][0] = 43;
        levelPositions[1][0] = 50;
        levelPositions[2][0] = 54;
        levelPositions[3][0] = 58;
        levelPositions[4][0] = 65;
        levelPositions[5][0] = 68;
        levelPositions[6][0] = 81;
        showPresidentA = true;
        presidentReady = true;
        cannonReady = true;
        presidentFrame = 0;
        cannonArmed = false;
        levelIndex = 0;
        fireReady = false;
        cannonState = 0;
        fallSpeed = 12;
        leftSide = false;
        arrowLeft = false;
        cannonFrame = 0;
        coinCount = 0;
        layoutDirty = true;
        cannonSlide = true;
        fallFrames = 0;
        leftBlocked = true;
        obstacleActive = true;
        aimForward = true;
        ramSliding = false;
        straightShot = false;
        resultIndex = 0;
        rankAnimState = 0;
        aiming = true;
        roundReady = true;
        ramLaunch = false;
        drawPresident = false;
        fireRequested = false;
        fallDistance = 20;
        sheepVisible = true;
        menuFrameCount = 0;
        hitPower = 0;
        // canLaunch is set true here, but paint forces it false while resetPending scrolls the
        // view, and sets it true only once scrollY reaches 768.
        canLaunch = true;
        // Only the layout in use has its taken flags cleared; layoutDirty then makes the next
        // paint pick a layout at random.
        for (int i = 0; i < activeLevel.length; i++) {
            activeLevel[i][2] = 0;
        }
        resetPending = true;
        scrollY = 460;
    }

    /**
     * Readies Parasmash for the next drop: the president and parachute go back above the scene,
     * the ram goes idle, and the hit state and swing count are cleared. bestRoundScore and the
     * last shotX and shotY are kept.
     */
    public void resetRound() {
        parachuteY = -62;
        chizoY = -22;
        parachuting = false;
        aimVisible = true;
        stageCounter = 0;
        dropReady = true;
        fireCue = false;
        sheepFlag = false;
        cannonFrameIndex = 0;
        sheepStep = 0;
        fireStepIndex = 0;
        turnReady = true;
        animStep = 0;
        aimState = 0;
        aimReady = true;
        if (soundParasmashOn && soundOn) {
            showScoreNow = true;
        }
        // Clearing shotCount lets key 5 arm a swing again in the next drop.
        hitCount = 0;
        shotCount = 0;
    }

    /**
     * insertScore must run first, because it places roundScore into bestScores; only then are the
     * three ranks copied into the store and written.
     */
    public void saveScores() {
        insertScore();
        for (int i = 0; i < barStore.values.length; i++) {
            barStore.values[i] = bestScores[i];
        }
        barStore.save();
    }

    /**
     * Same order for Parasmash: insertBestScore updates both arrays, and then both are copied out
     * and saved together.
     */
    public void saveTenthScores() {
        insertBestScore();
        for (int i = 0; i < shootStore.values.length; i++) {
            shootStore.values[i] = bestScoresHigh[i];
            shootStore.secondValues[i] = bestScoresTenths[i];
        }
        shootStore.save();
    }

    /**
     * Shifts the origin so that a 128 by 128 layout sits in the middle of the screen; on a 176 by
     * 208 screen the shift is (24, 40). Translations add up on a Graphics, so every call needs a
     * matching translateToCanvas to undo it.
     */
    public void centerGraphics(Graphics g) {
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
    }

    /**
     * Handles every Back, OK and list selection from the menus and forms. It finds the source by
     * comparing displayable with the field that holds each screen, so a screen must be stored in
     * its field before it is shown. Lists are nulled after a selection so that a later event
     * cannot match an old one.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == mainMenuList) {
            if (command == List.SELECT_COMMAND) {
                // Remembered so the main menu reopens on the same item.
                mainMenuIndex = mainMenuList.getSelectedIndex();
                switch (mainMenuList.getSelectedIndex()) {
                    case 0:
                        //Cannonwham
                        menuBackCommand = new Command("Back", Command.BACK, 2);
                        // gameMode must be set before the list is built, because it chooses the
                        // title here and every later branch reads it.
                        gameMode = 0;
                        if (gameMode == 0) {
                            // In an IMPLICIT list, choosing an item sends SELECT_COMMAND
                            // straight away.
                            gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                        } else {
                            gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                        }
                        // gameListIndex is applied to the new list and then cleared, so the saved
                        // position is used once.
                        gameList.setSelectedIndex(gameListIndex, true);
                        gameList.setCommandListener(this);
                        gameList.addCommand(menuBackCommand);
                        gameList.setCommandListener(this);
                        display.setCurrent(gameList);

                        gameListIndex = 0;
                        break;
                    case 1:
                        //Parasmash
                        menuBackCommand = new Command("Back", Command.BACK, 2);
                        gameMode = 1;
                        if (gameMode == 0) {
                            gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                        } else {
                            gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                        }
                        gameList.setSelectedIndex(gameListIndex, true);
                        gameList.setCommandListener(this);
                        gameList.addCommand(menuBackCommand);
                        gameList.setCommandListener(this);
                        display.setCurrent(gameList);

                        gameListIndex = 0;
                        break;
                    case 2:
                        //Settings
                        menuBackCommand = new Command("Back", Command.BACK, 2);

                        // Built before gameMode is set to 2; the switch below then selects the
                        // current sound choice.
                        settingsList = new List("Settings", List.IMPLICIT, soundItems, null);
                        settingsList.setCommandListener(this);
                        settingsList.addCommand(menuBackCommand);
                        settingsList.setCommandListener(this);

                        // gameMode 2 makes the settings selection toggle the shared soundOn flag
                        // instead of a per-game one.
                        gameMode = 2;
                        switch (gameMode) {
                            case 0:
                                if (soundCannonOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;
                            case 1:
                                if (soundParasmashOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;
                            case 2:
                                if (soundOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;

                        }
                        // Tells both settings exit paths to go back to the main menu.
                        settingsReturn = true;
                        break;
                    case 3:
                        //About
                        aboutForm = new Form("About");
                        aboutForm.append(developerText);
                        backCommand = new Command("Back", Command.BACK, 1);
                        aboutForm.addCommand(backCommand);
                        aboutForm.setCommandListener(this);
                        display.setCurrent(aboutForm);
                        break;
                    case 4:
                        //Quit
                        midlet.notifyDestroyed();
                        break;
                }
                // With the field dropped, a stale main menu can no longer match in this method.
                mainMenuList = null;
            }
        }
        if (displayable == gameList && command == List.SELECT_COMMAND) {
            // The position is saved so the game list can be rebuilt on the same item.
            gameListIndex = gameList.getSelectedIndex();
            switch (gameList.getSelectedIndex()) {
                case 0:
                    //Start
                    gameState = stateGamePlay;
                    // repaint only schedules a paint, so the resets below are done before the
                    // first gameplay frame runs.
                    display.setCurrent(this);
                    repaint();
                    switch (gameMode) {
                        case 0:
                            //cannon wham
                            resetLevel();
                            // A new game clears both the last total and the session best.
                            totalScore = 0;
                            roundScore = 0;
                            break;
                        case 1:
                            //parasmash
                            resetRound();
                            // Setting shotX to 0 puts the old hit outside every ring, and the
                            // session best is cleared with it.
                            shotX = 0;
                            bestRoundScore = 0;
                            bestTenths = 0;
                            roundPoints = 0;
                            roundTenths = 0;
                            break;
                    }
                    break;
                case 1:
                    //Help
                    menuBackCommand = new Command("Back", Command.BACK, 2);
                    helpList = new List("Help", List.IMPLICIT, gamePlayHelpTexts, null);
                    helpList.setSelectedIndex(helpIndex, true);
                    helpList.setCommandListener(this);
                    helpList.addCommand(menuBackCommand);
                    helpList.setCommandListener(this);
                    display.setCurrent(helpList);
                    helpIndex = 0;
                    break;
                case 2:
                    //Rankings
                    switch (gameMode) {
                        // The ranks are rebuilt from the arrays each time, so the form shows the
                        // scores as they are now.
                        case 0:
                            //cannon wham
                            rankForm = new Form("High Score");
                            rankForm.append("Rank  1 \uff1a " + bestScores[0] + "\n");
                            rankForm.append("Rank  2 \uff1a " + bestScores[1] + "\n");
                            rankForm.append("Rank  3 \uff1a " + bestScores[2] + "\n");
                            rankBackCommand = new Command("Back", Command.BACK, 1);
                            rankForm.addCommand(rankBackCommand);
                            rankForm.setCommandListener(this);
                            display.setCurrent(rankForm);
                            break;
                        case 1:
                            //parasmash
                            rankFormTenths = new Form("High Score");
                            // Parasmash ranks print the whole part and the tenths joined with a
                            // dot, so 7 and 4 show as 7.4.
                            rankFormTenths.append("Rank  1 \uff1a " + bestScoresHigh[0] + "." + bestScoresTenths[0] + "\n");
                            rankFormTenths.append("Rank  2 \uff1a " + bestScoresHigh[1] + "." + bestScoresTenths[1] + "\n");
                            rankFormTenths.append("Rank  3 \uff1a " + bestScoresHigh[2] + "." + bestScoresTenths[2] + "\n");
                            rankBackCommand = new Command("Back", Command.BACK, 1);
                            rankFormTenths.addCommand(rankBackCommand);
                            rankFormTenths.setCommandListener(this);
                            display.setCurrent(rankFormTenths);
                            break;
                    }

                    break;
                case 3:
                    //Back
                    splashImage = null;
                    // Going back to the main menu drops the splash image, which is no longer
                    // drawn.
                    mainMenuList = new List("Main Menu", List.IMPLICIT, mainMenuItems, null);
                    mainMenuList.setSelectedIndex(mainMenuIndex, true);
                    mainMenuList.setCommandListener(this);
                    display.setCurrent(mainMenuList);
                    break;
                case 4:
                    //Quit
                    midlet.notifyDestroyed();
                    break;
            }
            // Nulled after any selection, so every route back builds a fresh game list.
            gameList = null;
        } else if (displayable == settingsList && command == menuBackCommand) {
            // Back from settings has three targets: the main menu when settings was opened there,
            // the game list before play, and the in-game menu once play has started.
            if (settingsReturn) {
                //opened from the main menu
                gameState = stateMainMenu;
                display.setCurrent(this);
                settingsReturn = false;
                gameMode = 0;
            } else if (returnToMenu) {
                //back
                menuBackCommand = new Command("Back", Command.BACK, 2);
                if (gameMode == 0) {
                    gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                } else {
                    gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                }
                gameList.setSelectedIndex(gameListIndex, true);
                gameList.setCommandListener(this);
                gameList.addCommand(menuBackCommand);
                gameList.setCommandListener(this);
                display.setCurrent(gameList);
            } else {
                //back from game
                if (gameMode == 0) {
                    gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                } else {
                    gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                }
                gameMenuList.setSelectedIndex(gameMenuIndex, true);
                gameMenuList.setCommandListener(this);
                display.setCurrent(gameMenuList);
            }
        } else if (displayable == helpList && command == menuBackCommand) {
            if (returnToMenu) {
                //back
                menuBackCommand = new Command("Back", Command.BACK, 2);
                if (gameMode == 0) {
                    gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                } else {
                    gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                }
                gameList.setSelectedIndex(gameListIndex, true);
                gameList.setCommandListener(this);
                gameList.addCommand(menuBackCommand);
                gameList.setCommandListener(this);
                display.setCurrent(gameList);
            } else {
                //back from game
                if (gameMode == 0) {
                    gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                } else {
                    gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                }
                gameMenuList.setSelectedIndex(gameMenuIndex, true);
                gameMenuList.setCommandListener(this);
                display.setCurrent(gameMenuList);
            }
        } else if (displayable == gameList && command == menuBackCommand) {
            //back to main menu
            gameState = stateMainMenu;
            display.setCurrent(this);
        } else if (displayable == helpForm && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == helpForm2 && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == gamePlayForm && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == gamePlayForm2 && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == keyInfoForm && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == keyInfoForm2 && command == helpBackCommand) {
            gameState = stateHelp;
            display.setCurrent(this);
        } else if (displayable == rankForm && command == rankBackCommand) {
            //back to menu
            menuBackCommand = new Command("Back", Command.BACK, 2);
            if (gameMode == 0) {
                gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
            } else {
                gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
            }
            gameList.setSelectedIndex(gameListIndex, true);
            gameList.setCommandListener(this);
            gameList.addCommand(menuBackCommand);
            gameList.setCommandListener(this);
            display.setCurrent(gameList);
        } else if (displayable == rankFormTenths && command == rankBackCommand) {
            menuBackCommand = new Command("Back", Command.BACK, 2);
            if (gameMode == 0) {
                gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
            } else {
                gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
            }
            gameList.setSelectedIndex(gameListIndex, true);
            gameList.setCommandListener(this);
            gameList.addCommand(menuBackCommand);
            gameList.setCommandListener(this);
            display.setCurrent(gameList);
        } else if (displayable == highScoreForm && command == netBackCommand) {
            netMenuList = new List("Net Menu", List.IMPLICIT, netMenuItems, null);
            netMenuList.setCommandListener(this);
            display.setCurrent(netMenuList);
        } else if (displayable == form2 && command == firstCommand) {
            // The name is read here, before the state changes; paint in stateUploading sends it,
            // and the field is not read again.
            playerName = nameField.getString();
            gameState = stateUploading;
            display.setCurrent(this);
        }

        // A separate if rather than part of the chain above, because a help selection arrives as
        // SELECT_COMMAND, not as the Back command handled there.
        if (displayable == helpList) {
            if (command == List.SELECT_COMMAND) {
                helpIndex = helpList.getSelectedIndex();
                switch (helpList.getSelectedIndex()) {
                    case 0:
                        //Game Play
                        switch (gameMode) {
                            case 0:
                                //cannon wham
                                gamePlayForm = new Form("Game Play");
                                gamePlayForm.append(helpGamePlayText);
                                helpBackCommand = new Command("Back", Command.BACK, 1);
                                gamePlayForm.addCommand(helpBackCommand);
                                gamePlayForm.setCommandListener(this);
                                display.setCurrent(gamePlayForm);
                                break;
                            case 1:
                                //parasmash
                                gamePlayForm2 = new Form("Game Play");
                                gamePlayForm2.append(helpText2);
                                helpBackCommand = new Command("Back", Command.BACK, 1);
                                gamePlayForm2.addCommand(helpBackCommand);
                                gamePlayForm2.setCommandListener(this);
                                display.setCurrent(gamePlayForm2);
                                break;
                        }
                        break;
                    case 1:
                        //Key Info
                        switch (gameMode) {
                            case 0:
                                //cannon wham
                                keyInfoForm = new Form("Key Info");
                                keyInfoForm.append(keyHelpText);
                                helpBackCommand = new Command("Back", Command.BACK, 1);
                                keyInfoForm.addCommand(helpBackCommand);
                                keyInfoForm.setCommandListener(this);
                                display.setCurrent(keyInfoForm);
                                break;
                            case 1:
                                //parasmash
                                keyInfoForm2 = new Form("Key Info");
                                keyInfoForm2.append(keyHelpText2);
                                helpBackCommand = new Command("Back", Command.BACK, 1);
                                keyInfoForm2.addCommand(helpBackCommand);
                                keyInfoForm2.setCommandListener(this);
                                display.setCurrent(keyInfoForm2);
                                break;
                        }

                        break;
                    case 2:
                        //Back
                        if (returnToMenu) {
                            //back
                            menuBackCommand = new Command("Back", Command.BACK, 2);
                            if (gameMode == 0) {
                                gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                            } else {
                                gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                            }
                            gameList.setSelectedIndex(gameListIndex, true);
                            gameList.setCommandListener(this);
                            gameList.addCommand(menuBackCommand);
                            gameList.setCommandListener(this);
                            display.setCurrent(gameList);
                        } else {
                            //back from game
                            if (gameMode == 0) {
                                gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                            } else {
                                gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                            }
                            gameMenuList.setSelectedIndex(gameMenuIndex, true);
                            gameMenuList.setCommandListener(this);
                            display.setCurrent(gameMenuList);
                        }
                        break;
                }
                helpList = null;
            }
        }

        // Index 0 is Sound on and index 1 is Sound off, matching soundItems; only the flag for the
        // current gameMode changes.
        if (displayable == settingsList && command == List.SELECT_COMMAND) {
            switch (gameMode) {
                case 0:
                    if (settingsList.getSelectedIndex() == 0) {
                        soundCannonOn = true;
                    } else if (settingsList.getSelectedIndex() == 1) {
                        soundCannonOn = false;
                    }
                    break;
                case 1:
                    if (settingsList.getSelectedIndex() == 0) {
                        soundParasmashOn = true;
                    } else if (settingsList.getSelectedIndex() == 1) {
                        soundParasmashOn = false;
                    }
                    break;
                case 2:
                    if (settingsList.getSelectedIndex() == 0) {
                        soundOn = true;
                    } else if (settingsList.getSelectedIndex() == 1) {
                        soundOn = false;
                    }
                    break;

            }
            // Cleared before the exit screen is built, so a second selection on the old list does
            // nothing.
            settingsList = null;
            if (settingsReturn) {
                //opened from the main menu
                gameState = stateMainMenu;
                display.setCurrent(this);
                settingsReturn = false;
                gameMode = 0;
            } else if (returnToMenu) {
                //back
                menuBackCommand = new Command("Back", Command.BACK, 2);
                if (gameMode == 0) {
                    gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                } else {
                    gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                }
                gameList.setSelectedIndex(gameListIndex, true);
                gameList.setCommandListener(this);
                gameList.addCommand(menuBackCommand);
                gameList.setCommandListener(this);
                display.setCurrent(gameList);
            } else //back from game
            {
                if (gameMode == 0) {
                    gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                } else {
                    gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                }
                gameMenuList.setSelectedIndex(gameMenuIndex, true);
                gameMenuList.setCommandListener(this);
                display.setCurrent(gameMenuList);
            }
        } else if (displayable == aboutForm && command == backCommand) {
            //back
            splashImage = null;
            mainMenuList = new List("Main Menu", List.IMPLICIT, mainMenuItems, null);
            mainMenuList.setSelectedIndex(mainMenuIndex, true);
            mainMenuList.setCommandListener(this);
            display.setCurrent(mainMenuList);
        }

        if (displayable == gameMenuList) {
            if (command == List.SELECT_COMMAND) {
                // Saved so the in-game menu reopens on the same item.
                gameMenuIndex = gameMenuList.getSelectedIndex();
                switch (gameMenuList.getSelectedIndex()) {
                    case 0:
                        //Resume
                        gameState = stateGamePlay;
                        display.setCurrent(this);
                        repaint();
                        break;
                    case 1:
                        //Settings
                        menuBackCommand = new Command("Back", Command.BACK, 2);

                        settingsList = new List("Settings", List.IMPLICIT, soundItems, null);
                        settingsList.setCommandListener(this);
                        settingsList.addCommand(menuBackCommand);
                        settingsList.setCommandListener(this);

                        switch (gameMode) {
                            case 0:
                                if (soundCannonOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;
                            case 1:
                                if (soundParasmashOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;
                            case 2:
                                if (soundOn) {
                                    settingsList.setSelectedIndex(0, true);
                                } else {
                                    settingsList.setSelectedIndex(1, true);
                                }
                                display.setCurrent(settingsList);
                                break;
                        }
                        break;
                    case 2:
                        //Help
                        helpIndex = 0;
                        menuBackCommand = new Command("Back", Command.BACK, 2);
                        helpList = new List("Help", List.IMPLICIT, gamePlayHelpTexts, null);
                        helpList.setSelectedIndex(helpIndex, true);
                        helpList.setCommandListener(this);
                        helpList.addCommand(menuBackCommand);
                        helpList.setCommandListener(this);
                        display.setCurrent(helpList);
                        break;
                    case 3:
                        //Save
                        gameState = stateNetMenu;
                        // The net menu itself is built by paint in stateNetMenu.
                        display.setCurrent(this);
                        returnToMenu = true;
                        break;
                    case 4:
                        //Return
                        menuBackCommand = new Command("Back", Command.BACK, 2);
                        if (gameMode == 0) {
                            gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                        } else {
                            gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                        }
                        gameList.setSelectedIndex(gameListIndex, true);
                        gameList.setCommandListener(this);
                        gameList.addCommand(menuBackCommand);
                        gameList.setCommandListener(this);
                        display.setCurrent(gameList);
                        returnToMenu = true;
                        break;
                }
                gameMenuList = null;
            }
        }

        // Upload, save or return for the current game. Each choice sets returnToMenu, so later
        // Back commands lead to the game list.
        if (displayable == netMenuList) {
            if (command == List.SELECT_COMMAND) {
                switch (netMenuList.getSelectedIndex()) {
                    case 0:
                        //Upload
                        if ((gameMode == 0 ? roundScore : bestRoundScore) <= 0) {
                            // A score of 0 or less is not uploaded; Cannonwham checks roundScore
                            // and Parasmash checks bestRoundScore.
                            highScoreForm = new Form("High Score");
                            highScoreForm.append("score 0 can not upload!press key right to return");
                            netBackCommand = new Command("back", Command.BACK, 1);
                            highScoreForm.addCommand(netBackCommand);
                            highScoreForm.setCommandListener(this);
                            display.setCurrent(highScoreForm);
                            returnToMenu = true;
                        } else {
                            // The upload waits for a name; the OK command on this form moves to
                            // stateUploading.
                            form2 = new Form("Upload to Website");
                            nameField = new TextField("Name", "", 16, TextField.ANY);
                            form2.append(nameField);
                            firstCommand = new Command("OK", Command.OK, 1);
                            form2.addCommand(firstCommand);
                            form2.setCommandListener(this);
                            display.setCurrent(form2);
                            returnToMenu = true;
                        }
                        break;
                    case 1:
                        //Save
                        switch (gameMode) {
                            // Cannonwham saving happens in paint through stateSaveScore, and
                            // saveRequested lets that paint act once.
                            case 0:
                                saveRequested = true;
                                gameState = stateSaveScore;
                                display.setCurrent(this);
                                break;
                            case 1:
                                // Parasmash saving runs here directly, using the same test as the
                                // stateSaveTenthScore case in paint.
                                saveRequestedTenths = true;
                                if (saveRequestedTenths) {
                                    saveRequestedTenths = false;
                                    // A perfect 10 is stored as 10.0.
                                    if (bestRoundScore == 10) {
                                        bestTenths = 0;
                                    }
                                    // The score ranks only if it beats third place: either a
                                    // higher whole score, or the same whole score with more
                                    // tenths. Against a third place of 7.4, a 7.6 ranks and a 7.3
                                    // does not.
                                    if (bestRoundScore > bestScoresHigh[2] || (bestRoundScore == bestScoresHigh[2]) && (bestTenths > bestScoresTenths[2])) {
                                        saveTenthScores();
                                        rankForm = new Form("High Score");
                                        rankForm.append("Congratulations! Your score has been kept in the rank.");
                                        rankBackCommand = new Command("back", Command.BACK, 1);
                                        rankForm.addCommand(rankBackCommand);
                                        rankForm.setCommandListener(this);
                                        display.setCurrent(rankForm);
                                    } else {
                                        rankForm = new Form("High Score");
                                        rankForm.append("Your score is too low to be kept in the rank.");
                                        rankBackCommand = new Command("back", Command.BACK, 1);
                                        rankForm.addCommand(rankBackCommand);
                                        rankForm.setCommandListener(this);
                                        display.setCurrent(rankForm);
                                    }
                                }
                                break;
                        }
                        returnToMenu = true;
                        break;
                    case 2:
                        //Return
                        menuBackCommand = new Command("Back", Command.BACK, 2);
                        if (gameMode == 0) {
                            gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                        } else {
                            gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                        }
                        gameList.setSelectedIndex(gameListIndex, true);
                        gameList.setCommandListener(this);
                        gameList.addCommand(menuBackCommand);
                        gameList.setCommandListener(this);
                        display.setCurrent(gameList);

                        returnToMenu = true;
                        break;
                }
            }
            // Cleared after each of its events, so the net menu is always rebuilt before its next
            // use.
            netMenuList = null;
        }
    }

    /**
     * Drops the Cannonwham images while another screen is up. It clears feiImage, numberImage and
     * ren1Image, the three fields loadCannonwhamImages checks, so every group reloads on the next
     * Cannonwham paint.
     */
    public void releaseCannonwhamImages() {
        ren1Image = null;
        ren2Image = null;
        ren3Image = null;
        paoImage1 = null;
        paoImage12 = null;
        paoImage2 = null;
        paoImage22 = null;
        paoImage3 = null;
        paoImage32 = null;
        recordImage = null;
        cannonImage = null;
        personImage = null;
        pillarImage2 = null;
        chizoImage = null;
        pillarImage = null;
        pillImage1 = null;
        renImage = null;
        feiImage = null;
        qiangImage = null;
        treeImage = null;
        numberImage = null;
        descendImage = null;
        moneyImage = null;
        grassImage = null;
    }

    /**
     * Drops the Parasmash images. mbrellaImage and thumImage are among them, so both groups in
     * loadParasmashImages reload next time; backImage2 is not cleared, but it is created again
     * with its group.
     */
    public void releaseParasmashImages() {
        mbrellaImage = null;
        thumImage = null;
        sheepImage = null;
        chizoFallImage = null;
        sanImage = null;
        bannerImage = null;
    }

    /**
     * Moves the origin down by half the extra screen height; Cannonwham's paint applies it on top
     * of centerGraphics.
     */
    public void translateBelowCenter(Graphics g) {
        g.translate(0, (screenHeight - 128) / 2);
    }

    /**
     * Moves and draws the Cannonwham president for one frame once drawPresident is set. It slides
     * him sideways between x 15 and 96, moves world y by cannonState, marks the coins he touches,
     * and spends hitPower. When that runs out, it shows the height bonus for a few frames and then
     * plays the descent while updateScene scrolls the view.
     */
    public void drawFlight(Graphics g) {
        if (sheepVisible) {
            if (cannonSlide) {
                // Bounces off the side walls at x 96 and x 15. Example at angle 0, speed 17,
                // heading right from 43: 60, 77, 94, then 94 + 17 = 111 is past 96, so x is
                // clamped to 96 and the direction flips.
                if (levelPositions[levelIndex][0] + levelSpeeds[levelIndex][0] > 96) {
                    levelPositions[levelIndex][0] = 96;
                    cannonSlide = false;
                } else {
                    levelPositions[levelIndex][0] += levelSpeeds[levelIndex][0];
                }
            } else if (levelPositions[levelIndex][0] - levelSpeeds[levelIndex][0] < 15) {
                levelPositions[levelIndex][0] = 15;
                cannonSlide = true;
            } else {
                levelPositions[levelIndex][0] -= levelSpeeds[levelIndex][0];
            }
        }
        // World y moves by the same step that updateScene applies to scrollY, so the president's
        // screen y stays fixed in both phases.
        switch (cannonState) {
            case 1: {
                levelPositions[levelIndex][1] -= fallSpeed;
            }
            break;
            case 2: {
                levelPositions[levelIndex][1] += fallDistance + 8;
            }
            break;
        }
        // collect coins touched by the president
        for (int i = 0; i < activeLevel.length; i++) {
            // scrollY appears on both sides of each test and cancels out, so these tests compare
            // world coordinates. Before any wall bounce, a coin is taken when the president's y is
            // anywhere from 24 above to 28 below the coin's y. After a bounce, the window is 20
            // above to 13 below. Horizontally, he must be within 13 pixels either way.
            if (!leftSide && !arrowLeft) {
                if (levelPositions[levelIndex][0] <= activeLevel[i][0] + 13 && levelPositions[levelIndex][0] >= activeLevel[i][0] - 13) {
                    if (levelPositions[levelIndex][1] - scrollY >= activeLevel[i][1] - scrollY - 24 && levelPositions[levelIndex][1] - scrollY <= activeLevel[i][1] - scrollY + 28) {
                        // The taken flag makes each coin count once, and its pickup frame restarts
                        // at 0 for the animation in paint.
                        if (activeLevel[i][2] == 0) {
                            activeLevel[i][2] = 1;
                            coinCount++;
                            activeLevel[i][3] = 0;
                        }
                    }
                }
            } else if (levelPositions[levelIndex][0] <= activeLevel[i][0] + 13 && levelPositions[levelIndex][0] >= activeLevel[i][0] - 13) {
                if (levelPositions[levelIndex][1] - scrollY >= activeLevel[i][1] - scrollY - 20 && levelPositions[levelIndex][1] - scrollY <= activeLevel[i][1] - scrollY + 13) {
                    if (activeLevel[i][2] == 0) {
                        activeLevel[i][2] = 1;
                        coinCount++;
                        activeLevel[i][3] = 0;
                    }
                }
            }
        }
        // Each rising frame costs 13; reaching a wall costs 5 more and clears both launch facing
        // flags.
        if (hitPower > 0) {
            cannonState = 1;
            hitPower -= 13;
            if (ramSliding) {
                g.drawImage(ren3Image, 58, levelPositions[3][1] - scrollY - 30, Graphics.TOP | Graphics.LEFT);
            }
            // At the right wall he is pinned to 96 and set to move left, and arrowLeft selects the
            // mirrored image from now on.
            if (levelPositions[levelIndex][0] >= 96) {
                levelPositions[levelIndex][0] = 96;
                cannonSlide = false;
                arrowLeft = true;
                leftSide = false;
                leftBlocked = false;
                obstacleActive = false;
                hitPower -= 5;
                g.drawImage(feiImage, 96, levelPositions[levelIndex][1] - scrollY - 30, Graphics.TOP | Graphics.LEFT);
                if (soundCannonOn && soundOn) {
                }
            } else if (levelPositions[levelIndex][0] <= 15) {
                // At the left wall he is pinned to 15 and set to move right, and leftSide selects
                // the plain image.
                levelPositions[levelIndex][0] = 15;
                cannonSlide = true;
                leftSide = true;
                arrowLeft = false;
                leftBlocked = false;
                obstacleActive = false;
                hitPower -= 5;
                drawSprite(g, 15, levelPositions[levelIndex][1] - scrollY - 20, feiImage, 8192);
                if (soundCannonOn && soundOn) {
                }
            } else {
                // Between the walls, the facing comes from the flags: leftBlocked and leftSide
                // draw the plain image, while obstacleActive and arrowLeft draw the mirrored one.
                // A launch clears one of the first pair (both for angle 3), so each angle starts
                // with one facing, and the first bounce clears both.
                if (leftBlocked) {
                    g.drawImage(feiImage, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, Graphics.TOP | Graphics.LEFT);
                }
                if (obstacleActive) {
                    drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 8192);
                }
                if (arrowLeft) {
                    drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 8192);
                }
                if (leftSide) {
                    g.drawImage(feiImage, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            // hitPower is spent: the rise is over, sideways motion stops, and fallFrames counts
            // from here.
            sheepVisible = false;
            fallFrames++;
            // For the first nine frames, the height bonus label and number are drawn and the phase
            // is held at 0.
            if (fallFrames < 10) {
                drawClippedSprite(g, 18, levelPositions[levelIndex][1] - scrollY, numberImage, 51, 0, 25, 10, Graphics.TOP | Graphics.LEFT);
                if (arrowLeft) {
                    drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 8192);
                }
                if (leftSide || straightShot) {
                    g.drawImage(feiImage, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, Graphics.TOP | Graphics.LEFT);
                }
                // The bonus reads a fixed row for each pair of mirror angles. With the y values
                // resetLevel sets, angles 0 and 6 read row 2's 820, giving 820 - 700 = 120 plus
                // aimOffsetX. Angle 3 reads row 4's 819, giving 319 plus aimOffsetX.
                switch (levelIndex) {
                    case 0:
                    case 6:
                        bonusScore = levelPositions[2][1] - 700 + aimOffsetX;
                        drawNumber(g, bonusScore, 24, levelPositions[levelIndex][1] - scrollY, 1);
                        break;
                    case 1:
                    case 5:
                        bonusScore = levelPositions[2][1] - 650 + aimOffsetX;
                        drawNumber(g, bonusScore, 24, levelPositions[levelIndex][1] - scrollY, 1);
                        break;
                    case 2:
                    case 4:
                        bonusScore = levelPositions[3][1] - 590 + aimOffsetX;
                        drawNumber(g, bonusScore, 24, levelPositions[levelIndex][1] - scrollY, 1);
                        break;
                    case 3:
                        bonusScore = levelPositions[4][1] - 500 + aimOffsetX;
                        drawNumber(g, bonusScore, 24, levelPositions[levelIndex][1] - scrollY, 1);
                        break;
                }
                cannonState = 0;
            }
            // From frame 11 the fall begins: cannonFrame plays two tumble frames, then shows the
            // landing image while world y is below 840.
            if (fallFrames > 10) {
                cannonState = 2;
                sheepVisible = false;
                if (leftSide || straightShot) {
                    switch (cannonFrame) {
                        case 0: {
                            g.drawImage(feiImage, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, Graphics.TOP | Graphics.LEFT);
                            cannonFrame++;
                        }
                        break;
                        case 1: {
                            drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 16384);
                            cannonFrame++;
                        }
                        break;
                        case 2: {
                            if (levelPositions[levelIndex][1] < 840) {
                                drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, childImage, 16384);
                            }
                        }
                        break;
                    }
                }
                if (arrowLeft) {
                    switch (cannonFrame) {
                        case 0: {
                            drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 8192);
                            cannonFrame++;
                        }
                        break;
                        case 1: {
                            drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, feiImage, 16384);
                            cannonFrame++;
                        }
                        break;
                        case 2: {
                            if (levelPositions[levelIndex][1] < 840) {
                                drawSprite(g, levelPositions[levelIndex][0], levelPositions[levelIndex][1] - scrollY - 20, childImage, 16384);
                            }
                        }
                        break;
                    }
                }
                // Once scrollY is 768 or more, the descent phase stops; updateScene also clamps
                // scrollY there.
                if (scrollY >= 768) {
                    cannonState = 0;
                }
                if (scrollY > 800) {
                    fallFrames = 0;
                }
            }
        }
    }

    /**
     * Fills the whole physical screen white. The origin is moved back to the screen corner for the
     * fill and centered again afterward.
     */
    protected void clearToWhite(Graphics g) {
        translateToCanvas(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        centerGraphics(g);
    }

    /**
     * Draws one frame of Parasmash and advances its state. Key 1 starts the drop, and key 5 arms a
     * swing that is tested against a hit window as the president falls. A hit picks a random point
     * on the target, which the rings score, and after landing a count of 15 frames triggers
     * resetRound. The best score and tenths are updated every frame.
     */
    public void drawParasmashScene(Graphics g) {
        g.setColor(28, 147, 253);
        // The negative offsets undo the centering, so the sky covers the top half of the whole
        // screen.
        g.fillRect(0 - (screenWidth - 128) / 2, 0 - (screenHeight - 128) / 2, screenWidth, screenHeight / 2);
        for (int i = 0; i < 10; i++) {
            g.drawImage(cloudImage, i * 14, 52, Graphics.TOP | Graphics.LEFT);
        }
        drawClippedSprite(g, 114, 2, backgroundImage, 47, 0, 35, 18, Graphics.TOP | Graphics.LEFT);
        drawClippedSprite(g, 22, 17, backgroundImage, 24, 9, 15, 7, Graphics.TOP | Graphics.LEFT);
        drawClippedSprite(g, 71, 55, backgroundImage, 14, 10, 10, 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(thumImage, 0 - (screenWidth - 128) / 2, 0 - (screenHeight - 128) / 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backImage2, 48, 72, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cao2Image, 48, 80, Graphics.TOP | Graphics.LEFT);
        g.drawImage(caoImage, 107, 115, Graphics.TOP | Graphics.LEFT);
        randomStep = ringBonusRandom.nextInt() % 1 + 1;
        if (roundPoints == 10) {
            showBest = true;
        }
        g.setColor(0, 0, 0);
        g.setFont(smallFont);
        // A best of 10 prints without tenths, and showBest also hides the tenths of the current
        // score. showBest becomes false after a round that ends with a best of 10.
        if (bestRoundScore == 10) {
            g.drawString("Best:" + bestRoundScore, 0, 106, 0);
            if (showBest) {
                g.drawString("Score:" + roundPoints, 0, 117, 0);
            } else {
                g.drawString("Score:" + roundPoints + "." + roundTenths, 0, 117, 0);
            }
        } else {
            g.drawString("Best:" + bestRoundScore + "." + bestTenths, 0, 106, 0);
            g.drawString("Score:" + roundPoints + "." + roundTenths, 0, 117, 0);
        }
        // Before key 1, the president waits at the top of the scene.
        if (aimVisible) {
            drawSprite(g, 47, -62, sanImage, 0);
            drawSprite(g, 58, -22, chizoFallImage, 8192);
        }
        // Ram animation: an idle frame until fireCue, then two swing frames, after which fireCue
        // is cleared.
        if (turnReady) {
            switch (animStep) {
                case 0: {
                    drawClippedSprite(g, 107, 81, sheepImage, 0, 0, 29, 34, Graphics.TOP | Graphics.LEFT);
                    if (fireCue) {
                        animStep++;
                    }
                }
                break;
                case 1: {
                    drawClippedSprite(g, 104, 73, sheepImage, 0, 34, 30, 42, Graphics.TOP | Graphics.LEFT);
                    animStep++;
                }
                break;
                case 2: {
                    drawClippedSprite(g, 108, 79, sheepImage, 0, 76, 30, 36, Graphics.TOP | Graphics.LEFT);
                    fireCue = false;
                    animStep = 0;
                }
                break;
            }
        }
        if (parachuting) {
            // Re-armed on every falling frame, except once a swing has been made in this drop.
            cannonLoaded = true;
            if (shotCount == 1) {
                cannonLoaded = false;
            }
            // The fall is 8 pixels per frame. Starting from chizoY -22, the hit window below
            // (chizoY 39 to 82) is met at 42, 50, 58, 66, 74 and 82, so a swing in any of those
            // six frames connects.
            parachuteY += 8;
            chizoY += 8;
            // Nine frames cycle through the parachute art while no hit has been made; a hit sets
            // showScoreNow false to stop the cycle.
            if (showScoreNow) {
                switch (cannonFrameIndex) {
                    case 0: {
                        drawClippedSprite(g, 50, parachuteY, mbrellaImage, 42, 44, 42, 50, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, 54, chizoY, chizoFallImage, 8192);
                        cannonFrameIndex++;
                    }
                    break;
                    case 1: {
                        g.drawImage(sanImage, 50, parachuteY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(chizoFallImage, 68, chizoY, Graphics.TOP | Graphics.LEFT);
                        cannonFrameIndex++;
                    }
                    break;
                    case 2: {
                        g.drawImage(sanImage, 50, parachuteY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(chizoFallImage, 68, chizoY, Graphics.TOP | Graphics.LEFT);
                        cannonFrameIndex++;
                    }
                    break;
                    case 3: {
                        g.drawImage(sanImage, 50, parachuteY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(chizoFallImage, 68, chizoY, Graphics.TOP | Graphics.LEFT);
                        cannonFrameIndex++;
                    }
                    break;
                    case 4: {
                        g.drawImage(sanImage, 50, parachuteY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(chizoFallImage, 68, chizoY, Graphics.TOP | Graphics.LEFT);
                        cannonFrameIndex++;
                    }
                    break;
                    case 5: {
                        g.drawImage(sanImage, 50, parachuteY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(chizoFallImage, 68, chizoY, Graphics.TOP | Graphics.LEFT);
                        cannonFrameIndex++;
                    }
                    break;
                    case 6: {
                        drawClippedSprite(g, 50, parachuteY, mbrellaImage, 42, 44, 42, 50, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, 54, chizoY, chizoFallImage, 8192);
                        cannonFrameIndex++;
                    }
                    break;
                    case 7: {
                        drawClippedSprite(g, 50, parachuteY, mbrellaImage, 42, 44, 42, 50, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, 54, chizoY, chizoFallImage, 8192);
                        cannonFrameIndex++;
                    }
                    break;
                    case 8: {
                        drawClippedSprite(g, 50, parachuteY, mbrellaImage, 42, 44, 42, 50, Graphics.TOP | Graphics.LEFT);
                        drawSprite(g, 54, chizoY, chizoFallImage, 8192);
                        cannonFrameIndex = 0;
                    }
                    break;
                }
            }
            if (aimTrigger) {
                // the club only connects while the president passes this height
                if (67 >= chizoY - 15 && 67 <= chizoY + 28) {
                    // nextInt() % 20 + 1 spans -18 to 20, and % 27 + 1 spans -25 to 27, so shotX
                    // falls in -3 to 35 and shotY in 19 to 71. Some hits therefore land outside
                    // every ring and score 0.
                    aimOffsetX = hitOffsetXRandom.nextInt() % 20 + 1;
                    aimOffsetY = hitOffsetYRandom.nextInt() % 27 + 1;
                    shotX = 15 + aimOffsetX;
                    shotY = 44 + aimOffsetY;
                    if (soundParasmashOn && soundOn) {
                        playTrack(0);
                    }
                    aimState = 1;
                } else {
                    aimState = 0;
                }
                aimTrigger = false;
            }
            // Checked on every falling frame, so before any swing, aimState 0 keeps roundPoints at
            // 0 and marks the drop as missed.
            switch (aimState) {
                case 0: {
                    missedShot = true;
                    shotResolved = true;
                    roundPoints = 0;
                }
                break;
                case 1: {
                    shotResolved = true;
                    missedShot = false;
                    showScoreNow = false;
                    cannonFrameIndex = 0;
                    // aimReady lets the tenths be rolled once per drop; resetRound sets it again.
                    if (aimReady) {
                        // Math.abs of nextInt() % 9 is 0 to 8, so the tenths run 1 to 9.
                        roundTenths = Math.abs(tenthsRandom.nextInt() % 9) + 1;
                        aimReady = false;
                    }
                    // Hit animation: the held frame waits for fireCue, then the club strike plays,
                    // then the after-hit pose is held.
                    switch (fireStepIndex) {
                        case 0: {
                            drawClippedSprite(g, 50, parachuteY, mbrellaImage, 42, 44, 42, 50, Graphics.TOP | Graphics.LEFT);
                            drawSprite(g, 54, chizoY, chizoFallImage, 8192);
                            if (fireCue) {
                                fireStepIndex++;
                            }
                        }
                        break;

                        case 1: {
                            drawClippedSprite(g, 70, 74, mbrellaImage, 84, 66, 26, 13, Graphics.TOP | Graphics.LEFT);
                            drawClippedSprite(g, shotX, shotY, sheepImage, 30, 24, 19, 24, Graphics.TOP | Graphics.LEFT);
                            drawClippedSprite(g, 12 + shotX, 14 + shotY, mbrellaImage, 109, 26, 50, 24, Graphics.TOP | Graphics.LEFT);

                            fireStepIndex++;
                        }
                        break;

                        case 2: {
                            g.drawImage(bannerImage, 76, 90, Graphics.TOP | Graphics.LEFT);
                            drawClippedSprite(g, 12 + shotX, 14 + shotY, mbrellaImage, 111, 87, 48, 35, Graphics.TOP | Graphics.LEFT);
                            drawClippedSprite(g, shotX, shotY, sheepImage, 30, 48, 18, 25, Graphics.TOP | Graphics.LEFT);
                            // chizoY loses 6 here against the 8 added above, so after a hit the
                            // president sinks only 2 pixels per frame.
                            chizoY -= 6;
                        }
                        break;

                    }
                }
                break;
            }
        }
        // score rings around the bull's eye
        if (shotX > 21 && shotX < 24 && shotY > 43 && shotY < 50) {
            roundPoints = 10;
            hitCount++;
        } else if (shotX > 18 && shotX < 26 && shotY > 37 && shotY < 53) {
            roundPoints = 9;
        } else if (shotX > 16 && shotX < 28 && shotY > 34 && shotY < 56) {
            roundPoints = 7 + randomStep;
        } else if (shotX > 12 && shotX < 30 && shotY > 32 && shotY < 60) {
            roundPoints = 5 + randomStep;
        } else if (shotX > 9 && shotX < 33 && shotY > 20 && shotY < 64) {
            roundPoints = 3 + randomStep;
        } else if (shotX > 3 && shotX < 35 && shotY > 14 && shotY < 69) {
            roundPoints = 1 + randomStep;
        } else {
            roundPoints = 0;
            roundTenths = 0;
        }
        // A higher whole score takes over both parts, and an equal whole score keeps the larger
        // tenths. A best of 7.3 followed by a round of 7.6 gives 7.6; a round of 8.1 gives 8.1.
        if (roundPoints > bestRoundScore) {
            bestRoundScore = roundPoints;
            bestTenths = roundTenths;
        }
        if (roundPoints == bestRoundScore && roundTenths > bestTenths) {
            bestTenths = roundTenths;
        }
        // Club art after a swing. A hit shows one frame and skips to step 2, which draws nothing.
        // A miss moves to step 1, which is drawn every frame until resetRound.
        if (sheepFlag) {
            switch (sheepStep) {
                case 0: {
                    drawClippedSprite(g, 60, 67, mbrellaImage, 107, 122, 52, 16, Graphics.TOP | Graphics.LEFT);
                    if (aimState >= 1) {
                        sheepStep += 2;
                    } else {
                        sheepStep++;
                    }
                }
                break;
                case 1: {
                    drawClippedSprite(g, 21, 50, mbrellaImage, 84, 44, 19, 23, Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
        }
        // Landing: the drop ends once the president reaches y 94 after the swing has been judged.
        // A miss shows the fallen pose and zeroes the score.
        if (chizoY >= 94 && shotResolved) {
            if (missedShot) {
                switch (fireStep) {
                    case 0: {
                        drawClippedSprite(g, 50, 68, mbrellaImage, 53, 0, 56, 44, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(childImage, 70, 88, Graphics.TOP | Graphics.LEFT);
                        roundPoints = 0;
                        roundTenths = 0;
                    }
                    break;
                }
            }
            parachuting = false;
            cannonLoaded = false;
            // chizoY no longer changes after parachuting stops, so this block runs on each later
            // paint, and stageCounter counts 15 of them before resetRound.
            stageCounter++;
            dropReady = false;
            if (stageCounter == 15) {
                resetRound();

                if (bestRoundScore == 10) {
                    showBest = false;
                }
                if (roundPoints == 0) {
                    shotX = 0;
                    shotY = 0;
                    roundPoints = 0;
                }
            }
        }
    }

    /**
     * Fills a 129 by 129 border color with a 124 by 124 panel inside it and a yellow rule across
     * at y 20, all in the current coordinates.
     */
    public void drawFrame(Graphics g) {
        g.setColor(73, 37, 170);
        g.fillRect(0, 0, 129, 129);
        g.setColor(73, 146, 85);
        g.fillRect(2, 2, 124, 124);
        g.setColor(0);
        g.setColor(255, 255, 0);
        g.drawLine(2, 20, 125, 20);
    }

    /**
     * Resets the clip to the full screen from the current origin before filling, so earlier
     * clipping does not limit the fill.
     */
    private void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws an image plainly (0), mirrored left to right (8192) or upside down (16384),
     * one pixel column or row at a time.
     */
    public void drawSprite(Graphics g, int x, int y, Image image, int trans) {
        // Only the clip size is saved; at the end it is restored from the screen corner, not at
        // its old position.
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int width = image.getWidth();
        int height = image.getHeight();
        if (trans == 0) {
            g.drawImage(image, x, y, 0);
        }
        if (trans == 8192) {
            // Mirror: for each destination column, the clip is one pixel wide and the image is
            // shifted so that source column width - 1 - i lands on it. With width 10 and i = 0,
            // the image is drawn at x - 9, which puts its last column at x.
            for (int i = 0; i < width; i++) {
                g.setClip(x + i, y, 1, height);
                g.drawImage(image, x - width + (i * 2) + 1, y, 0);
            }
        } else if (trans == 16384) {
            // Flip: the same trick by rows, with source row height - 1 - i landing on row y + i.
            for (int i = 0; i < height; i++) {
                g.setClip(x, y + i, width, 1);
                g.drawImage(image, x, y - height + (i * 2) + 1, 0);
            }
        }
        // The net translation is unchanged; only the clip is set with the origin at the screen
        // corner, and then centering is reapplied.
        translateToCanvas(g);
        g.setClip(0, 0, clipWidth, clipHeight);
        centerGraphics(g);
    }

    /**
     * Same as drawSprite, but for Cannonwham, whose paint adds translateBelowCenter on top of
     * centering. The extra translateVertical before setClip cancels that shift, so the clip starts
     * at the screen corner again, and translateBelowCenter plus centerGraphics then restore the
     * caller's translation.
     */
    public void drawTiledSprite(Graphics g, int x, int y, Image image, int trans) {
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int width = image.getWidth();
        int height = image.getHeight();
        if (trans == 0) {
            g.drawImage(image, x, y, 0);
        }
        if (trans == 8192) {
            for (int i = 0; i < width; i++) {
                g.setClip(x + i, y, 1, height);
                g.drawImage(image, x - width + (i * 2) + 1, y, 0);
            }
        } else if (trans == 16384) {
            for (int i = 0; i < height; i++) {
                g.setClip(x, y + i, width, 1);
                g.drawImage(image, x, y - height + (i * 2) + 1, 0);
            }
        }

        translateToCanvas(g);
        translateVertical(g);

        g.setClip(0, 0, clipWidth, clipHeight);
        translateBelowCenter(g);
        centerGraphics(g);
    }

    /**
     * Two-tone text: the string is drawn twice, the top 8 rows in the light color and the next 8
     * in the darker one, by clipping each pass. It ends with a 128 by 128 clip.
     */
    void drawOutlinedText(Graphics g, String text, int px, int py) {
        g.setClip(0, py, 128, 8);
        g.setColor(255, 180, 21);
        g.drawString(text, px, py, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, py + 8, 128, 8);
        g.setColor(217, 128, 0);
        g.drawString(text, px, py, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, 0, 128, 128);
    }

    /**
     * Advances the Cannonwham flight after paint has drawn the scenery. It runs drawFlight,
     * scrolls the view by phase, and lowers the president to the ground after the fall. Once he is
     * below world y 840, it shows the result panel and updates the scores, and after six result
     * frames it resets the level.
     */
    public void updateScene(Graphics g) {
        // drawFlight runs before the scroll below, so the president's world y and scrollY move by
        // the same step within one frame.
        if (drawPresident) {
            drawFlight(g);
        }
        switch (cannonState) {
            case 1: {
                scrollY -= fallSpeed;
                cannonReady = false;
                showPresidentA = false;
                presidentReady = false;
                presidentSwap = false;
            }
            break;

            // Falling stops at scrollY 768, the resting view; ramLaunch then lowers the president
            // 10 pixels a frame the rest of the way.
            case 2: {
                scrollY += fallDistance + 8;
                fireReady = false;
                if (scrollY >= 768) {
                    cannonState = 0;
                    scrollY = 768;
                    ramLaunch = true;
                }
            }
            break;
        }
        if (ramLaunch) {
            levelPositions[levelIndex][1] += 10;
        }
        // A world y past 840 means he has landed, and launching stays disabled while the panel
        // shows.
        if (levelPositions[levelIndex][1] > 840) {
            ramLaunch = false;
            canLaunch = false;
            fireReady = false;
            switch (rankAnimState) {
                case 0: {
                    drawClippedSprite(g, levelPositions[levelIndex][0], 80, descendImage, 1, 0, 14, 29, Graphics.TOP | Graphics.LEFT);
                    rankAnimState++;
                }
                break;
                case 1: {
                    drawClippedSprite(g, levelPositions[levelIndex][0] - 4, 91, descendImage, 16, 11, 19, 18, Graphics.TOP | Graphics.LEFT);
                    rankAnimState++;
                }
                break;
                case 2: {
                    drawClippedSprite(g, levelPositions[levelIndex][0] - 6, 98, descendImage, 36, 16, 23, 14, Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            // Example: a bonus of 150 and 4 coins give 150 + 4 * 20 = 230; roundScore keeps the
            // highest total since New Game.
            totalScore = bonusScore + (coinCount * 20);
            if (totalScore > roundScore) {
                roundScore = totalScore;
            }

            g.drawImage(recordImage, 15, 784 - scrollY, Graphics.TOP | Graphics.LEFT);
            drawNumber(g, coinCount, 56, 24, 2);
            drawNumber(g, bonusScore, 55, 35, 2);
            drawNumber(g, totalScore, 55, 45, 2);
            // Counts result frames; the reset below runs on the sixth.
            resultIndex++;
        }
        // resetLevel moves the president back above world y 840 and clears resultIndex, so this
        // reset runs once per landing.
        if (resultIndex > 5) {
            resetLevel();
            resetPending = true;
            scrollY = 460;
            canLaunch = false;
            fireReady = false;
        }
    }

    /**
     * Draws dark stripes every 4 pixels from y 2 over a blue-grey fill that covers the whole
     * screen.
     */
    public void drawLoadingBackground(Graphics g) {
        g.setColor(85, 97, 116);
        translateToCanvas(g);
        g.fillRect(0, 0, screenWidth, screenHeight);
        centerGraphics(g);
        g.setColor(53, 66, 88);
        for (int i = 2; i < 128; i += 4) {
            g.drawLine(0, i, 127, i);
        }
    }

    /**
     * Draws a number to the display
     */
    void drawNumber(Graphics g, int n, int x, int y, int style) {
        int i = 0;
        int j = 0;
        int k = 0;

        // Negative values draw as 0.
        n = n > 0 ? n : 0;

        // Digits are collected least significant first; the nine slots hold any value below
        // 1,000,000,000.
        int[] digits = new int[9];

        if (n == 0) {
            k = 1;
            digits[0] = 0;
        } else {
            do {
                digits[k] = n % 10;
                n /= 10;
                k++;
            } while (n > 0);
        }

        // Each style picks a band of numberImage: style 1 at row 0 with 5-pixel digits, style 2 at
        // row 10 with 6-pixel digits, and style 3 at row 19 with 5-pixel steps. Digits print most
        // significant first: for 230 the array is [0, 3, 2], and l runs 2, 1, 0.
        switch (style) {
            // Style 1 ignores x and y and draws at x 24 on the president's screen row.
            case 1: {
                i = 24;
                j = levelPositions[levelIndex][1] - scrollY;

                for (int l = k - 1; l >= 0; l--) {
                    drawClippedSprite(g, i, j, numberImage, 0 + (digits[l] * 5), 0, 4, 10, 0);
                    i += 5;
                }
            }
            break;

            case 2: {
                i = x;
                j = y;

                for (int l = k - 1; l >= 0; l--) {
                    drawClippedSprite(g, i, j, numberImage, 0 + (digits[l] * 6), 10, 6, 7, 0);
                    i += 6;
                }
            }
            break;

            case 3: {
                i = x;
                j = y;

                for (int l = k - 1; l >= 0; l--) {
                    drawClippedSprite(g, i, j, numberImage, 0 + (digits[l] * 6), 19, 5, 7, 0);
                    i += 5;
                }
            }
            break;
        }
    }

    /**
     * Routes key presses by gameState. Any key skips the splash, the number keys drive whichever
     * game is in play, the soft keys pause or open the in-game menu, and only the pause key leaves
     * the pause. Game keys only set flags, which paint acts on in the next frame.
     */
    public void keyPressed(int i) {
        switch (gameState) {
            // Skipping sets splashStart to 0, so the loading state starts its stage count from the
            // beginning.
            case stateSplash:
                splashStart = 0L;
                gameState = stateLoading;
                break;
            case stateGamePlay:
                switch (gameMode) {
                    case 0:
                        switch (i) {
                            // Key 1 arms the cannon only once the view has settled (canLaunch).
                            // Arming starts the angle sweep and lets key 5 fire.
                            case KEY_NUM1: {
                                if (canLaunch) {
                                    cannonFired = false;
                                    cannonReady = false;
                                    cannonArmed = true;
                                    fireReady = true;
                                }
                                repaint();
                            }
                            break;
                            // Key 5 fires only when the cannon is armed. Clearing aiming freezes
                            // hitPower at the value for the current angle.
                            case KEY_NUM5: {
                                if (fireReady) {
                                    presidentReady = true;
                                    fireRequested = true;
                                    aiming = false;
                                }
                                repaint();
                            }
                            break;
                        }
                        break;
                    case 1:
                        switch (i) {
                            // Key 1 starts the drop only if it has not begun this round; dropReady
                            // is cleared on landing and set again by resetRound.
                            case KEY_NUM1: {
                                if (dropReady) {
                                    parachuting = true;
                                    aimVisible = false;
                                }
                                repaint();
                            }
                            break;
                            case KEY_NUM5: {
                                // The club can swing only while the president falls, and not after
                                // the first swing of this drop (see shotCount in
                                // drawParasmashScene).
                                if (cannonLoaded) {
                                    shotCount++;
                                    cannonLoaded = false;
                                    fireCue = true;
                                    sheepFlag = true;
                                    aimTrigger = true;
                                    cannonFrameIndex = 0;
                                }
                                repaint();
                            }
                            break;
                        }
                        break;
                }
                // soft keys
                switch (i) {
                    // -7 is handled as the pause key and -6 as the menu key, matching the right
                    // and left soft keys in the key help texts.
                    case -7:
                        gameState = statePause;
                        repaint();
                        return;
                    case -6:
                        if (gameMode == 0) {
                            gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                        } else {
                            gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                        }
                        gameMenuList.setSelectedIndex(gameMenuIndex, true);
                        gameMenuList.setCommandListener(this);
                        display.setCurrent(gameMenuList);
                        // Both games' images are released while the menu is shown, and paint
                        // reloads the ones it needs on resume.
                        releaseCannonwhamImages();
                        releaseParasmashImages();
                        gameMenuIndex = 0;
                        canvasActive = true;
                        repaint();
                        return;
                    // Every branch returns, so control never falls through into the statePause
                    // case below.
                    default:
                        return;
                }
            case statePause:
                //pause
                if (i == -7) {
                    gameState = stateGamePlay;
                    repaint();
                }
                break;
        }
    }

    public void loadParasmashImages() {
        // Each group is loaded only when its first member is null, which is how images freed by
        // releaseParasmashImages come back.
        if (mbrellaImage == null) {
            try {
                mbrellaImage = Image.createImage("/Image/mbrella.png");
                sheepImage = Image.createImage("/Image/sheep.png");
                backImage2 = Image.createImage("/Image/back2.png");
            } catch (Exception e) {
            }
        }
        if (thumImage == null) {
            try {
                thumImage = Image.createImage("/Image/thum.png");
                chizoFallImage = Image.createImage("/Image/chizo1.png");
                sanImage = Image.createImage("/Image/san.png");
                bannerImage = Image.createImage("/Image/ban.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads the groups dropped by releaseCannonwhamImages. Each group is keyed on one member, so
     * a failure midway leaves the rest of that group null.
     */
    public void loadCannonwhamImages() {
        if (feiImage == null) {
            try {
                recordImage = Image.createImage("/Image/record.png");
                qiangImage = Image.createImage("/Image/qiang.png");
                feiImage = Image.createImage("/Image/fei.png");
                cannonImage = Image.createImage("/Image/cannon.png");
                personImage = Image.createImage("/Image/persn.png");
                pillarImage2 = Image.createImage("/Image/pillar.png");
                chizoImage = Image.createImage("/Image/chizo.png");
                pillarImage = Image.createImage("/Image/pill.png");
                pillImage1 = Image.createImage("/Image/pill1.png");
                renImage = Image.createImage("/Image/ren.png");
            } catch (Exception e) {
            }
        }
        if (numberImage == null) {
            try {
                numberImage = Image.createImage("/Image/number.png");
                descendImage = Image.createImage("/Image/descend.png");
                moneyImage = Image.createImage("/Image/menoy.png");
                treeImage = Image.createImage("/Image/tree.png");
                grassImage = Image.createImage("/Image/background.png");
            } catch (Exception e) {
            }
        }
        // The pao and ren images are also loaded at startup by loadStageImages; this group brings
        // them back after a release.
        if (ren1Image == null) {
            try {
                paoImage1 = Image.createImage("/Image/pao1.png");
                paoImage12 = Image.createImage("/Image/pao12.png");
                paoImage2 = Image.createImage("/Image/pao2.png");
                paoImage22 = Image.createImage("/Image/pao22.png");
                paoImage3 = Image.createImage("/Image/pao3.png");
                paoImage32 = Image.createImage("/Image/pao32.png");
                ren1Image = Image.createImage("/Image/ren1.png");
                ren2Image = Image.createImage("/Image/ren2.png");
                ren3Image = Image.createImage("/Image/ren3.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates one player per slot and realizes and prefetches it, so later starts play without
     * loading. A missing resource or other failure is printed and leaves that slot null or
     * unprepared.
     */
    private void initSounds(Player[] aPlayers) {
        for (int i = 0; i < aPlayers.length; i++) {
            InputStream aInput = getClass().getResourceAsStream("/res/" + i + ".mid");
            try {
                aPlayers[i] = null;
                aPlayers[i] = Manager.createPlayer(aInput, "audio/midi");

                aPlayers[i].realize();
                aPlayers[i].prefetch();

            } catch (IOException ioE) {
                System.out.println("Oh,Load\n" + ioE);
            } catch (Exception ee) {
                System.out.println("Fuck! Load the sound" + ee);
            }
        }
    }

    /**
     * Draws the current state and also advances it: the timed splash screens, the staged loader,
     * both games, and the upload and save flows all change gameState from here. Screen-based
     * states build a List or Form, make it current and clear canvasActive. Every state starts from
     * a centered 128 by 128 layout.
     */
    public void paint(Graphics g) {
        canvasActive = true;
        // Every branch below assumes this centered origin.
        centerGraphics(g);
        switch (gameState) {
            case stateSplash:
                translateToCanvas(g);
                // Drawn only on the first paint of the state; later paints just check the 3-second
                // timer.
                if (splashStart == 0L) {
                    clearToWhite(g);
                    g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    splashStart = System.currentTimeMillis();
                }
                if (System.currentTimeMillis() - splashStart > 3000L) {
                    splashStart = 0L;
                    gameState = stateLoading;
                }
                break;
            case stateLoading:
                // The logo is not needed after the splash.
                logoImage = null;
                // The background and frame are drawn once, on the first loading paint, while the
                // counter is still 0.
                if (splashStart == 0L) {
                    drawLoadingBackground(g);

                    g.setColor(0);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    drawOutlinedText(g, "Loading...", getWidth() >> 1, (getHeight() >> 1) - 20);
                    g.drawRect(14, 59, 100, 10);
                }

                // One stage per paint. The bar grows 20 pixels per stage and fills its 100-pixel
                // frame at stage 5, when the state moves on.
                splashStart += 1L;

                loadStageImages(splashStart);
                g.setColor(250, 191, 69);
                g.fillRect(15, 60, (int) (20L * splashStart), 9);
                if (splashStart == 5L) {
                    splashStart = 0L;
                    gameState = stateSecondSplash;
                }
                break;
            case stateGameList:
                // game menu
                canvasActive = false;
                menuBackCommand = new Command("Back", Command.BACK, 2);
                if (gameMode == 0) {
                    gameList = new List("Cannonwham Menu", List.IMPLICIT, gameMenuItems, null);
                } else {
                    gameList = new List("Parasmash Menu", List.IMPLICIT, gameMenuItems, null);
                }
                gameList.setSelectedIndex(gameListIndex, true);
                gameList.setCommandListener(this);
                gameList.addCommand(menuBackCommand);
                gameList.setCommandListener(this);
                display.setCurrent(gameList);
                break;
            case stateMainMenu:
                // main menu
                canvasActive = false;
                splashImage = null;
                mainMenuList = new List("Main Menu", List.IMPLICIT, mainMenuItems, null);
                mainMenuList.setSelectedIndex(mainMenuIndex, true);
                mainMenuList.setCommandListener(this);
                display.setCurrent(mainMenuList);
                break;
            case stateGamePlay:
                switch (gameMode) {
                    case 0: {
                        //cannon wham
                        translateBelowCenter(g);
                        // The translateBelowCenter just applied lowers the whole Cannonwham scene,
                        // and drawSpriteRegion and drawTiledSprite cancel it around their clip
                        // resets. The other game's images are released each frame, and the loads
                        // below do nothing once their groups are present.
                        releaseParasmashImages();
                        clearToWhite(g);
                        loadCannonwhamImages();
                        g.setColor(28, 147, 253);
                        g.fillRect(15, 0 - (screenHeight - 128), 98, 821);
                        g.drawImage(cloudImage, 15, 804 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(grassImage, 15, 826 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(cao2Image, 32, 828 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(treeImage, 18, 829 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(caoImage, 90, 861 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(pillarImage, 108, 870 - scrollY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(pillImage1, 0, 874 - scrollY, Graphics.TOP | Graphics.LEFT);
                        // Until key 1, the idle cannon is shown and the height offset is re-rolled
                        // every frame, so the value in place when key 1 is pressed is the one
                        // added to the bonus.
                        if (cannonReady) {
                            g.drawImage(ren3Image, 58, 832 - scrollY, Graphics.TOP | Graphics.LEFT);
                            drawSpriteRegion(g, 58, 848 - scrollY, cannonImage, 0, 31, 24, 32, Graphics.TOP | Graphics.LEFT);
                            g.setColor(255, 255, 255);
                            g.drawLine(60, 866 - scrollY, 63, 866 - scrollY);
                            aimOffsetX = Math.abs(bonusOffsetRandom.nextInt() % 30);
                        }

                        // Gameplay has now been painted, so Back from settings or help leads to
                        // the in-game menu.
                        returnToMenu = false;
                        if (showPresidentA) {
                            switch (personFrame) {
                                case 0: {
                                    drawSpriteRegion(g, 50, 857 - scrollY, personImage, 38, 26, 7, 15, Graphics.TOP | Graphics.LEFT);
                                    personFrame++;
                                }
                                break;
                                case 1: {
                                    drawSpriteRegion(g, 48, 857 - scrollY, personImage, 51, 26, 7, 14, Graphics.TOP | Graphics.LEFT);
                                    personFrame++;
                                }
                                break;
                                case 2: {
                                    drawSpriteRegion(g, 50, 860 - scrollY, personImage, 46, 43, 6, 11, Graphics.TOP | Graphics.LEFT);
                                    personFrame = 0;
                                }
                                break;
                            }
                        }
                        if (presidentReady) {
                            switch (clubIndex) {
                                case 0: {
                                    drawSpriteRegion(g, 18, 853 - scrollY, personImage, 0, 0, 37, 27, Graphics.TOP | Graphics.LEFT);
                                    if (fireRequested) {
                                        clubIndex++;
                                    }
                                }
                                break;
                                case 1: {
                                    drawSpriteRegion(g, 18, 856 - scrollY, personImage, 0, 28, 38, 26, Graphics.TOP | Graphics.LEFT);
                                    clubIndex = 2;
                                }
                                break;
                                case 2: {
                                    drawSpriteRegion(g, 18, 853 - scrollY, personImage, 0, 0, 37, 27, Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            }
                        }
                        // Scrolls the view down 17 per frame from 460 and enables launching at
                        // 768: 460 + 18 * 17 = 766 passes 765, so the 19th paint snaps scrollY to
                        // 768.
                        if (resetPending) {
                            if (scrollY < 765) {
                                scrollY += 17;
                                canLaunch = false;
                            } else {
                                scrollY = 768;
                                canLaunch = true;
                                resetPending = false;
                            }
                        }

                        // The absolute value of nextInt() % 3 is 0, 1 or 2, one per layout.
                        if (layoutDirty) {
                            levelChoice = Math.abs(layoutRandom.nextInt() % 3);

                            if (levelChoice == 0) {
                                activeLevel = levelA;
                            } else if (levelChoice == 1) {
                                activeLevel = levelB;
                            } else {
                                activeLevel = levelC;
                            }
                            layoutDirty = false;
                        }
                        for (int i = 0; i < activeLevel.length; i++) {
                            if (activeLevel[i][2] == 0) {
                                drawSpriteRegion(g, activeLevel[i][0], activeLevel[i][1] - scrollY, moneyImage, 0, 0, 13, 14, Graphics.TOP | Graphics.LEFT);
                            }
                            // A taken coin plays three pickup frames; after that, every frame
                            // paints a sky-colored box over its spot.
                            if (activeLevel[i][2] == 1) {
                                switch (activeLevel[i][3]) {
                                    case 0: {
                                        drawSpriteRegion(g, activeLevel[i][0], activeLevel[i][1] - scrollY, moneyImage, 14, 0, 12, 5, Graphics.TOP | Graphics.LEFT);
                                        activeLevel[i][3]++;
                                    }
                                    break;
                                    case 1: {
                                        drawSpriteRegion(g, activeLevel[i][0], activeLevel[i][1] - scrollY, moneyImage, 27, 2, 5, 1, Graphics.TOP | Graphics.LEFT);
                                        activeLevel[i][3]++;
                                    }
                                    break;
                                    case 2: {
                                        drawSpriteRegion(g, activeLevel[i][0], activeLevel[i][1] - scrollY, moneyImage, 51, 0, 16, 13, Graphics.TOP | Graphics.LEFT);
                                        activeLevel[i][3]++;
                                    }
                                    break;
                                    case 3: {
                                        g.setColor(28, 147, 253);
                                        g.fillRect(activeLevel[i][0], activeLevel[i][1] - scrollY, 16, 13);
                                    }
                                    break;
                                }
                            }
                        }

                        drawSpriteRegion(g, 99, 788 - scrollY, backgroundImage, 0, 0, 14, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 64, 628 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 72, 520 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 24, 428 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 64, 328 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 72, 220 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        drawSpriteRegion(g, 24, 128 - scrollY, backgroundImage, 47, 0, 34, 18, Graphics.TOP | Graphics.LEFT);
                        // Nine pillar tiles per side, one every 100 world pixels, with the
                        // right-hand ones mirrored.
                        for (int i = 0; i < 9; i++) {
                            drawTiledSprite(g, -24, 0 + (i * 100) - scrollY, pillarImage2, 0);
                            drawTiledSprite(g, 113, 0 + (i * 100) - scrollY, pillarImage2, 8192);
                        }
                        if (cannonArmed) {
                            if (soundCannonOn && soundOn) {
                            }
                            // the cannon swings through seven angles until key 5 fires it
                            switch (levelIndex) {
                                // While the cannon is armed, the angle steps once per frame, and
                                // even the frame that fires still moves levelIndex one more step.
                                // Angle 0 always turns the sweep forward and angle 6 backward, so
                                // the index runs 0, 1, ... 6, 5, ... 0, 1.
                                case 0: {
                                    drawTiledSprite(g, 43, 70, chizoImage, 8192);
                                    drawTiledSprite(g, 51, 84, paoImage1, 8192);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    aimForward = true;
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 1: {
                                    drawTiledSprite(g, 50, 66, ren1Image, 8192);
                                    drawTiledSprite(g, 56, 83, paoImage2, 8192);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 2: {
                                    drawTiledSprite(g, 54, 67, ren2Image, 8192);
                                    drawTiledSprite(g, 57, 83, paoImage3, 8192);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 3: {
                                    g.drawImage(ren3Image, 58, 67, Graphics.TOP | Graphics.LEFT);
                                    drawSpriteRegion(g, 58, 82, cannonImage, 0, 31, 24, 32, Graphics.TOP | Graphics.LEFT);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 4: {
                                    g.drawImage(ren2Image, 65, 67, Graphics.TOP | Graphics.LEFT);
                                    g.drawImage(paoImage3, 59, 82, Graphics.TOP | Graphics.LEFT);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 5: {
                                    g.drawImage(ren1Image, 68, 68, Graphics.TOP | Graphics.LEFT);
                                    g.drawImage(paoImage2, 58, 84, Graphics.TOP | Graphics.LEFT);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                                case 6: {
                                    g.drawImage(chizoImage, 80, 71, Graphics.TOP | Graphics.LEFT);
                                    g.drawImage(paoImage1, 58, 85, Graphics.TOP | Graphics.LEFT);
                                    if (fireRequested) {
                                        if (soundCannonOn && soundOn) {
                                            playTrack(0);
                                        }
                                        presidentSwap = true;
                                        cannonArmed = false;
                                    }
                                    aimForward = false;
                                    if (aimForward) {
                                        levelIndex++;
                                    } else {
                                        levelIndex--;
                                    }
                                }
                                break;
                            }
                        }
                        // Until key 5 clears aiming, hitPower follows the angle on every frame:
                        // 450 at angles 0 and 6, 550 at 1 and 5, 600 at 2 and 4, and 700 straight
                        // up at 3.
                        if (aiming) {
                            switch (levelIndex) {
                                case 0:
                                case 6: {
                                    hitPower = 450;
                                }
                                break;
                                case 1:
                                case 5: {
                                    hitPower = 550;
                                }
                                break;
                                case 2:
                                case 4: {
                                    hitPower = 600;
                                }
                                break;
                                case 3: {
                                    hitPower = 700;
                                }
                                break;
                            }
                        }

                        if (presidentSwap) {
                            // A launch keeps key 1 disabled until resetLevel.
                            canLaunch = false;
                            // Each angle shows two launch frames, then a held frame that sets
                            // drawPresident. Angles 0 to 2 start the flight moving left, angles 4
                            // to 6 moving right, and angle 3 goes straight up with straightShot
                            // set.
                            switch (levelIndex) {
                                case 0: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            // presidentFrame runs through two launch frames and
                                            // then stays at 2, which hands control to drawFlight
                                            // through drawPresident.
                                            drawTiledSprite(g, levelPositions[0][0], 70, chizoImage, 8192);
                                            drawTiledSprite(g, 51, 84, paoImage1, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            drawTiledSprite(g, 45, 74, chizoImage, 8192);
                                            drawTiledSprite(g, 54, 88, paoImage12, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            drawTiledSprite(g, levelPositions[0][0], levelPositions[0][1], chizoImage, 8192);
                                            drawTiledSprite(g, 51, 852 - scrollY, paoImage1, 8192);
                                            drawPresident = true;
                                            if (obstacleActive) {
                                                cannonSlide = false;
                                            }
                                            leftBlocked = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                                case 1: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            drawTiledSprite(g, levelPositions[1][0], 66, ren1Image, 8192);
                                            drawTiledSprite(g, 56, 83, paoImage2, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            drawTiledSprite(g, 52, 72, ren1Image, 8192);
                                            drawTiledSprite(g, 57, 89, paoImage22, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            drawTiledSprite(g, levelPositions[1][0], levelPositions[1][1], ren1Image, 8192);
                                            drawTiledSprite(g, 56, 851 - scrollY, paoImage2, 8192);
                                            drawPresident = true;
                                            if (obstacleActive) {
                                                cannonSlide = false;
                                            }
                                            leftBlocked = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                                case 2: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            drawTiledSprite(g, levelPositions[2][0], 67, ren2Image, 8192);
                                            drawTiledSprite(g, 57, 83, paoImage3, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            drawTiledSprite(g, 55, 75, ren2Image, 8192);
                                            drawTiledSprite(g, 55, 90, paoImage32, 8192);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            drawTiledSprite(g, levelPositions[2][0], levelPositions[2][1], ren2Image, 8192);
                                            drawTiledSprite(g, 57, 851 - scrollY, paoImage3, 8192);
                                            drawPresident = true;
                                            if (obstacleActive) {
                                                cannonSlide = false;
                                            }
                                            leftBlocked = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                                case 3: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            g.drawImage(ren3Image, levelPositions[3][0], 67, Graphics.TOP | Graphics.LEFT);
                                            drawSpriteRegion(g, 58, 82, cannonImage, 0, 31, 24, 32, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            g.drawImage(ren3Image, 58, 71, Graphics.TOP | Graphics.LEFT);
                                            drawSpriteRegion(g, 55, 86, cannonImage, 25, 31, 30, 31, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        // Straight-up launch: both facing flags and sheepVisible
                                        // are cleared, which stops the sideways slide for the
                                        // whole flight.
                                        case 2: {
                                            g.drawImage(ren3Image, 58, levelPositions[3][1], Graphics.TOP | Graphics.LEFT);
                                            drawSpriteRegion(g, 58, 850 - scrollY, cannonImage, 0, 31, 24, 32, Graphics.TOP | Graphics.LEFT);
                                            drawPresident = true;
                                            ramSliding = true;
                                            straightShot = true;
                                            leftBlocked = false;
                                            obstacleActive = false;
                                            sheepVisible = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                                case 4: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            g.drawImage(ren2Image, levelPositions[4][0], 67, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage3, 58, 82, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            g.drawImage(ren2Image, 61, 73, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage3, 55, 88, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            g.drawImage(ren2Image, levelPositions[4][0], levelPositions[4][1], Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage3, 58, 850 - scrollY, Graphics.TOP | Graphics.LEFT);
                                            drawPresident = true;
                                            if (leftBlocked) {
                                                cannonSlide = true;
                                            }
                                            obstacleActive = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;

                                case 5: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            g.drawImage(ren1Image, levelPositions[5][0], 68, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage2, 58, 84, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            g.drawImage(ren1Image, 68, 75, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage2, 56, 88, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            g.drawImage(ren1Image, levelPositions[5][0], levelPositions[5][1], Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage2, 58, 852 - scrollY, Graphics.TOP | Graphics.LEFT);
                                            drawPresident = true;
                                            if (leftBlocked) {
                                                cannonSlide = true;
                                            }
                                            obstacleActive = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                                case 6: {
                                    switch (presidentFrame) {
                                        case 0: {
                                            g.drawImage(chizoImage, levelPositions[6][0], 71, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage1, 58, 85, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 1: {
                                            g.drawImage(chizoImage, 75, 76, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage1, 57, 89, Graphics.TOP | Graphics.LEFT);
                                            presidentFrame++;
                                        }
                                        break;

                                        case 2: {
                                            g.drawImage(chizoImage, levelPositions[6][0], levelPositions[6][1], Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(paoImage1, 58, 853 - scrollY, Graphics.TOP | Graphics.LEFT);
                                            drawPresident = true;
                                            if (leftBlocked) {
                                                cannonSlide = true;
                                            }
                                            obstacleActive = false;
                                            if (soundCannonOn && soundOn) {
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Bottom bar: the last total on the left and the best since New Game on
                        // the right.
                        drawSpriteRegion(g, 0, 877 - scrollY, qiangImage, 0, 25, 128, 19, Graphics.TOP | Graphics.LEFT);
                        drawNumber(g, totalScore, 35, 885 - scrollY, 3);
                        drawNumber(g, roundScore, 96, 884 - scrollY, 3);
                        updateScene(g);
                        break;
                    }

                    case 1: {
                        //parasmash
                        releaseCannonwhamImages();
                        // Parasmash draws in plain centered coordinates, without the extra shift
                        // that Cannonwham adds.
                        clearToWhite(g);
                        loadParasmashImages();
                        drawParasmashScene(g);
                        returnToMenu = false;
                    }
                    break;
                }
                break;
            // This state and the settings, help, rank, about, menu and prize states below only
            // build their screen and hand the display to it; their commands come back through
            // commandAction.
            case stateSettings:
                canvasActive = false;
                menuBackCommand = new Command("Back", Command.BACK, 2);

                settingsList = new List("Settings", List.IMPLICIT, soundItems, null);
                settingsList.setCommandListener(this);
                settingsList.addCommand(menuBackCommand);
                settingsList.setCommandListener(this);

                switch (gameMode) {
                    case 0:
                        if (soundCannonOn) {
                            settingsList.setSelectedIndex(0, true);
                        } else {
                            settingsList.setSelectedIndex(1, true);
                        }
                        display.setCurrent(settingsList);
                        break;
                    case 1:
                        if (soundParasmashOn) {
                            settingsList.setSelectedIndex(0, true);
                        } else {
                            settingsList.setSelectedIndex(1, true);
                        }
                        display.setCurrent(settingsList);
                        break;
                    case 2:
                        if (soundOn) {
                            settingsList.setSelectedIndex(0, true);
                        } else {
                            settingsList.setSelectedIndex(1, true);
                        }
                        display.setCurrent(settingsList);
                        break;
                }
                break;
            case stateHelp:
                canvasActive = false;
                menuBackCommand = new Command("Back", Command.BACK, 2);
                helpList = new List("Help", List.IMPLICIT, gamePlayHelpTexts, null);
                helpList.setSelectedIndex(helpIndex, true);
                helpList.setCommandListener(this);
                helpList.addCommand(menuBackCommand);
                helpList.setCommandListener(this);
                display.setCurrent(helpList);
                break;
            case stateHighScores:
                canvasActive = false;
                switch (gameMode) {
                    case 0:
                        //cannon wham
                        rankForm = new Form("High Score");
                        rankForm.append("rank  1\uff1a " + bestScores[0] + "\n");
                        rankForm.append("rank  2\uff1a " + bestScores[1] + "\n");
                        rankForm.append("rank  3\uff1a " + bestScores[2] + "\n");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankForm.addCommand(rankBackCommand);
                        rankForm.setCommandListener(this);
                        display.setCurrent(rankForm);
                        break;
                    case 1:
                        //parasmash
                        rankFormTenths = new Form("High Score");
                        rankFormTenths.append("rank  1\uff1a " + bestScoresHigh[0] + "." + bestScoresTenths[0] + "\n");
                        rankFormTenths.append("rank  2\uff1a " + bestScoresHigh[1] + "." + bestScoresTenths[1] + "\n");
                        rankFormTenths.append("rank  3\uff1a " + bestScoresHigh[2] + "." + bestScoresTenths[2] + "\n");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankFormTenths.addCommand(rankBackCommand);
                        rankFormTenths.setCommandListener(this);
                        display.setCurrent(rankFormTenths);
                        break;
                }
                break;
            case stateAbout:
                aboutForm = new Form("About");
                aboutForm.append(developerText);
                backCommand = new Command("Back", Command.BACK, 1);
                aboutForm.addCommand(backCommand);
                aboutForm.setCommandListener(this);
                display.setCurrent(aboutForm);
                break;
            case stateSecondSplash:
                // Second splash: drawn once on entry, and after one second the main-menu state is
                // set.
                if (splashStart == 0L) {
                    clearToWhite(g);
                    translateToCanvas(g);
                    g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    splashStart = System.currentTimeMillis();
                }

                if (System.currentTimeMillis() - splashStart > 1000L) {
                    splashStart = 0L;
                    gameState = stateMainMenu;
                }
                break;
            case stateHelpForm:
                canvasActive = false;
                switch (gameMode) {
                    case 0:
                        helpForm = new Form("Help");
                        helpForm.append(helpText3);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        helpForm.addCommand(helpBackCommand);
                        helpForm.setCommandListener(this);
                        display.setCurrent(helpForm);
                        break;
                    case 1:
                        helpForm2 = new Form("Help");
                        helpForm2.append(helpText4);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        helpForm2.addCommand(helpBackCommand);
                        helpForm2.setCommandListener(this);
                        display.setCurrent(helpForm2);
                        break;
                }
                break;
            case stateGamePlayHelp:
                canvasActive = false;
                switch (gameMode) {
                    case 0:
                        //cannon wham
                        gamePlayForm = new Form("Game Play");
                        gamePlayForm.append(helpGamePlayText);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        gamePlayForm.addCommand(helpBackCommand);
                        gamePlayForm.setCommandListener(this);
                        display.setCurrent(gamePlayForm);
                        break;
                    case 1:
                        //parasmash
                        gamePlayForm2 = new Form("Game Play");
                        gamePlayForm2.append(helpText2);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        gamePlayForm2.addCommand(helpBackCommand);
                        gamePlayForm2.setCommandListener(this);
                        display.setCurrent(gamePlayForm2);
                        break;
                }
                break;
            case stateKeyInfo:
                canvasActive = false;
                switch (gameMode) {
                    case 0:
                        //cannon wham
                        keyInfoForm = new Form("Key Info");
                        keyInfoForm.append(keyHelpText);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        keyInfoForm.addCommand(helpBackCommand);
                        keyInfoForm.setCommandListener(this);
                        display.setCurrent(keyInfoForm);
                        break;
                    case 1:
                        //parasmash
                        keyInfoForm2 = new Form("Key Info");
                        keyInfoForm2.append(keyHelpText2);
                        helpBackCommand = new Command("Back", Command.BACK, 1);
                        keyInfoForm2.addCommand(helpBackCommand);
                        keyInfoForm2.setCommandListener(this);
                        display.setCurrent(keyInfoForm2);
                        break;
                }
                break;
            case stateAbout2:
                canvasActive = false;
                aboutForm = new Form("About");
                aboutForm.append(developerText);
                backCommand = new Command("Back", Command.BACK, 1);
                aboutForm.addCommand(backCommand);
                aboutForm.setCommandListener(this);
                display.setCurrent(aboutForm);
                break;
            case stateGameMenu:
                canvasActive = false;
                if (gameMode == 0) {
                    gameMenuList = new List("Cannonwham Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                } else {
                    gameMenuList = new List("Parasmash Game Menu", List.IMPLICIT, gameMenuItemsAlt, null);
                }
                gameMenuList.setSelectedIndex(gameMenuIndex, true);
                gameMenuList.setCommandListener(this);
                display.setCurrent(gameMenuList);
                break;
            case statePause:
                // pause
                g.setColor(255, 255, 255);
                g.fillRect(39, 30, 48, 17);
                drawOutlinedText(g, "PAUSE", 64, 31);
                break;
            case stateNetMenu:
                canvasActive = false;
                netMenuList = new List("Net Menu", List.IMPLICIT, netMenuItems, null);
                netMenuList.setCommandListener(this);
                display.setCurrent(netMenuList);
                break;
            case statePrizes:
                canvasActive = false;
                prizesForm = new Form("Get Prizes");
                prizesForm.append(prizesText);
                prizeBackCommand = new Command("Back", Command.BACK, 1);
                prizesForm.addCommand(prizeBackCommand);
                prizesForm.setCommandListener(this);
                display.setCurrent(prizesForm);
                break;
            case stateUploading:
                // submitScore runs inside this paint and returns only after the reply has been
                // read or the request has failed.
                g.setColor(0xffffff);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0);
                g.drawString("uploading...", 64, 64, Graphics.TOP | Graphics.HCENTER);
                // uploadPending makes submitScore run once per upload. It is set again only after
                // more than 100 paints.
                if (uploadPending) {
                    submitScore("GameName=BuShi&PlayerName=" + playerName + "&Score=" + (gameMode == 0 ? roundScore : bestRoundScore));
                    uploadPending = false;
                }
                // The counter grows on every paint of this state; once it passes 100, the state
                // moves on to check the reply.
                uploadRetries++;
                if (uploadRetries > 100) {
                    uploadPending = true;
                    gameState = stateUploadDone;
                }
                break;
            // Only a reply of exactly OK counts as success. Any other body, including the ERROR!
            // that submitScore stores on failure, leads to the failure screen.
            case stateUploadDone:
                g.setColor(0xffffff);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0xff000000);
                g.drawString("uploading...", 64, 64, Graphics.TOP | Graphics.HCENTER);
                // uploadResult is only set by submitScore, so this relies on stateUploading having
                // run first.
                if (uploadResult.equals("OK")) {
                    gameState = stateGameList;
                    break;
                }
                gameState = stateUploadFailed;
                break;
            case stateUploadFailed:
                canvasActive = false;
                g.setColor(0xffffff);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0xff000000);
                g.drawString("faliure", 64, 64, Graphics.TOP | Graphics.HCENTER);
                // The failure text is drawn and the state is switched to the game list in the same
                // paint; the repaint then builds that list.
                gameState = stateGameList;
                display.setCurrent(this);
                repaint();
                break;
            case stateSaveScore:
                canvasActive = false;
                if (saveRequested) {
                    saveRequested = false;
                    // Cannonwham ranks only by beating the third score: with ranks 300, 250 and
                    // 200, a total of 200 does not rank and 201 does.
                    if (roundScore > bestScores[2]) {
                        saveScores();
                        rankForm = new Form("High Score");
                        rankForm.append("Congratulations! Your score has been kept in the rank.");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankForm.addCommand(rankBackCommand);
                        rankForm.setCommandListener(this);
                        display.setCurrent(rankForm);
                    } else {
                        rankForm = new Form("High Score");
                        rankForm.append("Your score is too low to be kept in the rank.");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankForm.addCommand(rankBackCommand);
                        rankForm.setCommandListener(this);
                        display.setCurrent(rankForm);
                    }
                }
                break;
            case stateSaveTenthScore:
                canvasActive = false;
                if (saveRequestedTenths) {
                    saveRequestedTenths = false;
                    if (bestRoundScore == 10) {
                        bestTenths = 0;
                    }
                    if (bestRoundScore > bestScoresHigh[2] || (bestRoundScore == bestScoresHigh[2]) && (bestTenths > bestScoresTenths[2])) {
                        saveTenthScores();
                        rankForm = new Form("High Score");
                        rankForm.append("Congratulations! Your score has been kept in the rank.");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankForm.addCommand(rankBackCommand);
                        rankForm.setCommandListener(this);
                        display.setCurrent(rankForm);
                    } else {
                        rankForm = new Form("High Score");
                        rankForm.append("Your score is too low to be kept in the rank.");
                        rankBackCommand = new Command("back", Command.BACK, 1);
                        rankForm.addCommand(rankBackCommand);
                        rankForm.setCommandListener(this);
                        display.setCurrent(rankForm);
                    }
                }
                break;
            case stateZeroScore:
                canvasActive = false;
                // Builds the same zero-score notice that the net menu's upload choice shows.
                highScoreForm = new Form("High Score");
                highScoreForm.append("score 0 can not upload!press key right to return");
                netBackCommand = new Command("back", Command.BACK, 1);
                highScoreForm.addCommand(netBackCommand);
                highScoreForm.setCommandListener(this);
                display.setCurrent(highScoreForm);
                break;
        }
    }

    /**
     * If the current player is not started, the requested one starts
     * directly; otherwise all players are stopped first, but only when the track changes.
     */
    public void playTrack(int track) {
        try {
            // Every call in this class passes 0, with a single slot. If that player is not
            // running, it starts; if it is already running, the call does nothing, so a sound in
            // progress is not restarted.
            if (players[currentTrack].getState() != Player.STARTED) {
                players[track].start();
                currentTrack = track;
            } else if (currentTrack != track) {
                // Switching tracks stops every player before the new one starts.
                for (int i = 0; i < players.length; i++) {
                    players[i].stop();
                }
                players[track].start();
                currentTrack = track;
            }
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public void submitScore(String string) {
        // The query is appended as given, so the player name from the form goes in exactly as
        // typed.
        string = scoreUrlBase + string;
        HttpConnection connection = null;
        DataInputStream inputStream = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // Opens the HTTP connection and reads the reply; any failure from here to the end of
            // the read lands in the catch.
            connection = (HttpConnection) Connector.open(string, Connector.READ_WRITE);
            inputStream = new DataInputStream(connection.openDataInputStream());

            // When the server gives a length, at most that many bytes are read; otherwise reading
            // goes on to the end of the stream. Each byte becomes one char, with no character
            // decoding.
            long length = connection.getLength();
            int j;
            if (length != -1L) {
                for (int i = 0; i < length; i++) {
                    if ((j = inputStream.read()) != -1) {
                        buffer.append((char) j);
                    }
                }
            } else {
                while ((j = inputStream.read()) != -1) {
                    buffer.append((char) j);
                }
            }

            inputStream.close();
        } catch (Exception e) {
            // ERROR! never equals OK, so stateUploadDone treats it as a failure.
            buffer = new StringBuffer("ERROR!");
        } finally {
            // Both resources are closed quietly; the stream may already have been closed in the
            // try block.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ef) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ef) {
            }
        }
        // stateUploadDone reads this after the paint counter passes 100.
        uploadResult = buffer.toString();
    }

    /**
     * Undoes centerGraphics, putting the origin back at the screen corner.
     */
    public void translateToCanvas(Graphics g) {
        g.translate(0 - (screenWidth - 128) / 2, 0 - (screenHeight - 128) / 2);
    }

    /**
     * Draws the width by height rectangle at (clipX, clipY) of the image at (x, y). The clip
     * limits drawing to the target rectangle, and the image is shifted so that the source corner
     * lands on it. Example: digit 7 in style 1 uses clipX 35, so the strip is drawn at x - 35.
     */
    private void drawClippedSprite(Graphics mg, int x, int y, Image i, int clipX, int clipY,
            int width, int height, int dir) {
        mg.setClip(x, y, width, height);
        mg.drawImage(i, x - clipX, y - clipY, dir);
        // The clip is reset to the full screen from the screen corner, and then centering is
        // restored.
        translateToCanvas(mg);
        mg.setClip(0, 0, screenWidth, screenHeight);
        centerGraphics(mg);
    }

    /**
     * Cannonwham version of drawClippedSprite: as in drawTiledSprite, translateVertical and
     * translateBelowCenter cancel out around setClip, so the reset clip covers the screen from its
     * corner.
     */
    private void drawSpriteRegion(Graphics g, int x, int y, Image image, int clipX, int clipY, int clipW, int clipH, int dir) {
        g.setClip(x, y, clipW, clipH);
        g.drawImage(image, x - clipX, y - clipY, dir);
        translateToCanvas(g);
        translateVertical(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        translateBelowCenter(g);
        centerGraphics(g);
    }

    /**
     * Draws a mirrored sub-rectangle through drawSprite. Mirroring moves source column c to x' +
     * imageWidth - 1 - c, so shifting x by imageWidth - clipX - width brings the region's right
     * edge to x. Example: an image 60 wide with a region from column 10 to 29 gives a shift of 60
     * - 10 - 20 = 30.
     */
    private void drawRightAlignedSprite(Graphics g, int x, int y, Image image, int clipX,
            int clipY, int width, int height, int dir) {
        g.setClip(x, y, width, height);
        drawSprite(g, x - (image.getWidth() - clipX - width),
                y - (image.getHeight() - clipY - height), image, 8192);
    }

    /**
     * Puts roundScore into the descending Cannonwham ranks. The loop stops at the first rank not
     * above it, so a tie goes above the existing equal score; lower ranks shift down and the last
     * one falls off. Ranks 300, 250, 200 with a new 260 give i = 1 and become 300, 260, 250. If
     * all three ranks are higher, i is 3 and nothing changes.
     */
    public void insertScore() {
        int i;

        for (i = 0; (i < bestScores.length && bestScores[i] > roundScore); i++) {
        }
        if (i < 3) {
            for (int j = bestScores.length - 1; j > i; j--) {
                bestScores[j] = bestScores[j - 1];
            }
            bestScores[i] = roundScore;
        }
    }

    /**
     * Same insertion for the whole part of the Parasmash score. The tenths array is then patched
     * by hand according to where the score landed, because the whole-part shift does not move the
     * tenths.
     */
    public void insertBestScore() {
        int i;

        for (i = 0; (i < bestScoresHigh.length) && (bestScoresHigh[i] > bestRoundScore); i++) {
        }

        if (i < 3) {
            for (int j = bestScoresHigh.length - 1; j > i; j--) {
                bestScoresHigh[j] = bestScoresHigh[j - 1];
            }
            bestScoresHigh[i] = bestRoundScore;
        }
        // Example: ranks 9.2, 7.4, 5.6 and a new 7.8. The whole part lands at i = 1, giving 9, 7,
        // 7. Rank 1 matches and equals rank 2, and 8 > 4, so the tenths become 2, 8, 4, which
        // reads as 9.2, 7.8, 7.4.
        if (bestScoresHigh[0] == bestRoundScore) {
            if (bestScoresHigh[0] == bestScoresHigh[1]) {
                if (bestTenths > bestScoresTenths[0]) {
                    bestScoresTenths[2] = bestScoresTenths[1];
                    bestScoresTenths[1] = bestScoresTenths[0];
                    bestScoresTenths[0] = bestTenths;
                } else {
                    bestScoresTenths[2] = bestScoresTenths[1];
                    bestScoresTenths[1] = bestTenths;
                }
            } else {
                bestScoresTenths[2] = bestScoresTenths[1];
                bestScoresTenths[1] = bestScoresTenths[0];
                bestScoresTenths[0] = bestTenths;
            }
        } else if (bestScoresHigh[1] == bestRoundScore) {
            if (bestScoresHigh[1] == bestScoresHigh[2]) {
                if (bestTenths > bestScoresTenths[1]) {
                    bestScoresTenths[2] = bestScoresTenths[1];
                    bestScoresTenths[1] = bestTenths;
                } else {
                    bestScoresTenths[2] = bestTenths;
                }
            } else {
                bestScoresTenths[2] = bestScoresTenths[1];
                bestScoresTenths[1] = bestTenths;
            }
        } else {
            bestScoresTenths[2] = bestTenths;
        }
        // When all three whole parts are equal, the tenths alone decide the order, so they are
        // sorted from high to low.
        if (bestScoresHigh[0] == bestScoresHigh[1] && bestScoresHigh[1] == bestScoresHigh[2]) {
            sortTenths();
        }
    }

    /**
     * Orders the three tenths from high to low by swapping each pair that is out of order; 3, 9, 5
     * becomes 9, 3, 5 and then 9, 5, 3.
     */
    public void sortTenths() {
        int i, j, tmp;
        for (i = 0; i < 2; i++) {
            for (j = i + 1; j < 3; j++) {
                if (bestScoresTenths[i] < bestScoresTenths[j]) {
                    tmp = bestScoresTenths[i];
                    bestScoresTenths[i] = bestScoresTenths[j];
                    bestScoresTenths[j] = tmp;
                }
            }
        }
    }

    /**
     * Shifts the origin up by half the extra screen height, undoing one translateBelowCenter.
     */
    public void translateVertical(Graphics g) {
        g.translate(0, 0 - (screenHeight - 128) / 2);
    }
}
