/*
 * Static table of int resource ids. The letter fields, some with a 0 twin, hold fixed literals,
 * while the named fields below read theirs from R.string once, when the class first initializes.
 * Every field is public static and not final, so any code may reassign one and every later reader
 * sees the change. Because they are not compile-time constants, they are read at run time and
 * cannot serve as switch case labels. The class is abstract with no abstract members, which blocks
 * new ResourceIds() while the fields are used statically.
 */
package tech.cylato.api;

public abstract class ResourceIds {
    // 大写字母
    public static int resIdUpperA = 2131951770;
    /**
     * The uppercase 0 twins come in runs: A0 to D0 are 2131952219 to 2131952222, E0 to I0 are
     * 2131952829 to 2131952833, and J0 is 2131952835, which skips 2131952834.
     */
    public static int resIdUpperA0 = 2131952219;
    public static int resIdUpperB = 2131951771;
    public static int resIdUpperB0 = 2131952220;
    public static int resIdUpperC = 2131951772;
    public static int resIdUpperC0 = 2131952221;
    public static int resIdUpperD = 2131951773;
    public static int resIdUpperD0 = 2131952222;
    public static int resIdUpperE = 2131951774;
    public static int resIdUpperE0 = 2131952829;
    /**
     * From F on, the uppercase base ids restart at 2131951786 and run without gaps to Z at
     * 2131951806 (20 steps for 20 letters), while A to E take 2131951770 to 2131951774, so
     * resIdUpperA plus a letter offset gives the right id only up to E.
     */
    public static int resIdUpperF = 2131951786;
    public static int resIdUpperF0 = 2131952830;
    public static int resIdUpperG = 2131951787;
    public static int resIdUpperG0 = 2131952831;
    public static int resIdUpperH = 2131951788;
    public static int resIdUpperH0 = 2131952832;
    public static int resIdUpperI = 2131951789;
    public static int resIdUpperI0 = 2131952833;
    public static int resIdUpperJ = 2131951790;
    public static int resIdUpperJ0 = 2131952835;
    /**
     * Among uppercase letters only A through J have a 0 twin; K through Z have none, whereas all
     * 26 lowercase letters have one.
     */
    public static int resIdUpperK = 2131951791;
    public static int resIdUpperL = 2131951792;
    public static int resIdUpperM = 2131951793;
    public static int resIdUpperN = 2131951794;
    public static int resIdUpperO = 2131951795;
    public static int resIdUpperP = 2131951796;
    public static int resIdUpperQ = 2131951797;
    public static int resIdUpperR = 2131951798;
    public static int resIdUpperS = 2131951799;
    public static int resIdUpperT = 2131951800;
    public static int resIdUpperU = 2131951801;
    public static int resIdUpperV = 2131951802;
    public static int resIdUpperW = 2131951803;
    public static int resIdUpperX = 2131951804;
    public static int resIdUpperY = 2131951805;
    public static int resIdUpperZ = 2131951806;

    // 小写字母
    public static int resIdLowerA = 2131951744;
    /**
     * Lowercase base ids run without gaps from A at 2131951744 to Z at 2131951769, so resIdLowerA
     * plus a zero-based letter index gives any of them; for example m, index 12, gives 2131951756,
     * which matches resIdLowerM.
     */
    public static int resIdLowerA0 = 2131951807;
    public static int resIdLowerB = 2131951745;
    public static int resIdLowerB0 = 2131951808;
    public static int resIdLowerC = 2131951746;
    public static int resIdLowerC0 = 2131951809;
    public static int resIdLowerD = 2131951747;
    public static int resIdLowerD0 = 2131951810;
    public static int resIdLowerE = 2131951748;
    public static int resIdLowerE0 = 2131951811;
    public static int resIdLowerF = 2131951749;
    public static int resIdLowerF0 = 2131951812;
    public static int resIdLowerG = 2131951750;
    public static int resIdLowerG0 = 2131951813;
    public static int resIdLowerH = 2131951751;
    public static int resIdLowerH0 = 2131951814;
    public static int resIdLowerI = 2131951752;
    public static int resIdLowerI0 = 2131951815;
    public static int resIdLowerJ = 2131951753;
    public static int resIdLowerJ0 = 2131951816;
    public static int resIdLowerK = 2131951754;
    public static int resIdLowerK0 = 2131951817;
    public static int resIdLowerL = 2131951755;
    public static int resIdLowerL0 = 2131951818;
    public static int resIdLowerM = 2131951756;
    public static int resIdLowerM0 = 2131951819;
    public static int resIdLowerN = 2131951757;
    public static int resIdLowerN0 = 2131951820;
    public static int resIdLowerO = 2131951758;
    public static int resIdLowerO0 = 2131951821;
    public static int resIdLowerP = 2131951759;
    public static int resIdLowerP0 = 2131951822;
    public static int resIdLowerQ = 2131951760;
    public static int resIdLowerQ0 = 2131951823;
    public static int resIdLowerR = 2131951761;
    public static int resIdLowerR0 = 2131951824;
    public static int resIdLowerS = 2131951762;
    public static int resIdLowerS0 = 2131951825;
    public static int resIdLowerT = 2131951763;
    public static int resIdLowerT0 = 2131951826;
    public static int resIdLowerU = 2131951764;
    public static int resIdLowerU0 = 2131951827;
    public static int resIdLowerV = 2131951765;
    public static int resIdLowerV0 = 2131951828;
    public static int resIdLowerW = 2131951766;
    public static int resIdLowerW0 = 2131951829;
    public static int resIdLowerX = 2131951767;
    public static int resIdLowerX0 = 2131951830;
    public static int resIdLowerY = 2131951768;
    public static int resIdLowerY0 = 2131951831;
    public static int resIdLowerZ = 2131951769;
    /**
     * Z0 ends a run without gaps that starts at A0 = 2131951807, one past resIdUpperZ, so
     * resIdLowerA0 plus a letter index works here as well; z, index 25, gives 2131951832.
     */
    public static int resIdLowerZ0 = 2131951832;

	/** Named members: each is the id of the resource of the same name. */
	public static int aceOfCups = R.string.aceOfCups;
	/**
	 * The 82 named fields are in alphabetical order by name. Each copies its R.string value once,
	 * when ResourceIds initializes, and reassigning one here leaves R.string untouched.
	 */
	public static int aceOfPentacles = R.string.aceOfPentacles;
	public static int aceOfSwords = R.string.aceOfSwords;
	public static int aceOfWands = R.string.aceOfWands;
	/**
	 * Single titles such as death sit among rankOfSuit names only because the order is
	 * alphabetical, so find a field by its name, not its position.
	 */
	public static int death = R.string.death;
	public static int eightOfCups = R.string.eightOfCups;
	public static int eightOfPentacles = R.string.eightOfPentacles;
	public static int eightOfSwords = R.string.eightOfSwords;
	public static int eightOfWands = R.string.eightOfWands;
	public static int fiveOfCups = R.string.fiveOfCups;
	public static int fiveOfPentacles = R.string.fiveOfPentacles;
	public static int fiveOfSwords = R.string.fiveOfSwords;
	public static int fiveOfWands = R.string.fiveOfWands;
	public static int fourOfCups = R.string.fourOfCups;
	public static int fourOfPentacles = R.string.fourOfPentacles;
	public static int fourOfSwords = R.string.fourOfSwords;
	public static int fourOfWands = R.string.fourOfWands;
	public static int judgement = R.string.judgement;
	public static int justice = R.string.justice;
	public static int kingOfCups = R.string.kingOfCups;
	public static int kingOfPentacles = R.string.kingOfPentacles;
	public static int kingOfSwords = R.string.kingOfSwords;
	public static int kingOfWands = R.string.kingOfWands;
	public static int knightOfCups = R.string.knightOfCups;
	public static int knightOfPentacles = R.string.knightOfPentacles;
	public static int knightOfSwords = R.string.knightOfSwords;
	public static int knightOfWands = R.string.knightOfWands;
	public static int nineOfCups = R.string.nineOfCups;
	public static int nineOfPentacles = R.string.nineOfPentacles;
	public static int nineOfSwords = R.string.nineOfSwords;
	public static int nineOfWands = R.string.nineOfWands;
	public static int pageOfCups = R.string.pageOfCups;
	public static int pageOfPentacles = R.string.pageOfPentacles;
	public static int pageOfSwords = R.string.pageOfSwords;
	public static int pageOfWands = R.string.pageOfWands;
	public static int queenOfCups = R.string.queenOfCups;
	public static int queenOfPentacles = R.string.queenOfPentacles;
	public static int queenOfSwords = R.string.queenOfSwords;
	public static int queenOfWands = R.string.queenOfWands;
	/**
	 * The four role fields land here only through the alphabetical order, between queenOfWands and
	 * sevenOfCups. Of the other 78, 56 are rankOfSuit names over Cups, Pentacles, Swords and
	 * Wands, and 22 are single titles.
	 */
	public static int roleDescription = R.string.roleDescription;
	public static int roleGreeting = R.string.roleGreeting;
	public static int roleTag1 = R.string.roleTag1;
	public static int roleTag2 = R.string.roleTag2;
	public static int sevenOfCups = R.string.sevenOfCups;
	public static int sevenOfPentacles = R.string.sevenOfPentacles;
	public static int sevenOfSwords = R.string.sevenOfSwords;
	public static int sevenOfWands = R.string.sevenOfWands;
	public static int sixOfCups = R.string.sixOfCups;
	public static int sixOfPentacles = R.string.sixOfPentacles;
	public static int sixOfSwords = R.string.sixOfSwords;
	public static int sixOfWands = R.string.sixOfWands;
	public static int strength = R.string.strength;
	public static int temperance = R.string.temperance;
	public static int tenOfCups = R.string.tenOfCups;
	public static int tenOfPentacles = R.string.tenOfPentacles;
	public static int tenOfSwords = R.string.tenOfSwords;
	public static int tenOfWands = R.string.tenOfWands;
	public static int theChariot = R.string.theChariot;
	public static int theDevil = R.string.theDevil;
	public static int theEmperor = R.string.theEmperor;
	public static int theEmpress = R.string.theEmpress;
	public static int theFool = R.string.theFool;
	public static int theHangedMan = R.string.theHangedMan;
	public static int theHermit = R.string.theHermit;
	public static int theHierophant = R.string.theHierophant;
	public static int theHighPriestess = R.string.theHighPriestess;
	public static int theLovers = R.string.theLovers;
	public static int theMagician = R.string.theMagician;
	public static int theMoon = R.string.theMoon;
	public static int theStar = R.string.theStar;
	public static int theSun = R.string.theSun;
	public static int theTower = R.string.theTower;
	public static int theWheelOfFortune = R.string.theWheelOfFortune;
	public static int theWorld = R.string.theWorld;
	public static int threeOfCups = R.string.threeOfCups;
	public static int threeOfPentacles = R.string.threeOfPentacles;
	public static int threeOfSwords = R.string.threeOfSwords;
	public static int threeOfWands = R.string.threeOfWands;
	public static int twoOfCups = R.string.twoOfCups;
	public static int twoOfPentacles = R.string.twoOfPentacles;
	public static int twoOfSwords = R.string.twoOfSwords;
	public static int twoOfWands = R.string.twoOfWands;
}
