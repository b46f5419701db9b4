package com.calvivik.m.data.middle;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.m.AppContext;
import com.calvivik.m.data.middle.datatype.EAreaBenefit;
import com.calvivik.m.data.middle.datatype.EBenefitAttachment;
import com.calvivik.m.data.middle.datatype.EBoolean;
import com.calvivik.m.data.middle.datatype.EController;
import com.calvivik.m.data.middle.datatype.EDouble;
import com.calvivik.m.data.middle.datatype.EDoubleTable;
import com.calvivik.m.data.middle.datatype.EInt;
import com.calvivik.m.data.middle.datatype.EString;
import com.calvivik.m.data.middle.datatype.EStringArray;
import com.calvivik.m.data.middle.datatype.EUmbrellaBenefit;
import com.calvivik.m.data.middle.util.InsuranceFieldUtil;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.MathUtils;
import com.calvivik.m.utils.StringUtils;
import com.calvivik.mobile.utils.android.FileOperations;
import com.calvivik.mobile.utils.android.ProductInfo2;
import com.calvivik.mobile.utils.android.ProductPaths;
import com.calvivik.mobile.utils.android.RandomFiles;
import com.calvivik.m.utils.graphbuilder.math.Expression;
import com.calvivik.m.utils.graphbuilder.math.ExpressionTree;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Methods that change selections or amounts, and the getters that evaluate expressions, are
 * synchronized on this instance; the constructor, validate, init, resetData and the plain getters
 * are not.
 */
public class InsuranceObj {

    public static final String TAG = "InsuranceObj";

    /**
     * Nodes looked up by field name in validate(); any of them is null when the product JSON lacks
     * that field, and initData skips the steps tied to sexSetNode, ageSetNode, occupationNode,
     * coverageNode and premiumNode when they are null.
     */
    private PolicyNodeMeta coverageNode, premiumNode, occupationNode, sexSetNode, coverageDefaultNode, premiumDefaultNode, coverageUseAnotherFieldname, ageSetNode;
    /**
     * Start as the DefaultCoverage/DefaultPremium values read in initData, then
     * updateCoverageOrPremium overwrites the derived one with the computed amount; getInitCoverage
     * and getInitPreminum report them rounded.
     */
    private double defaultCoverage, defaultPremium;
    /**
     * RateTableBaseCoverage switches the old layout to getRateB; FactorofTB1 or ValueOfRT1 makes
     * initData load a second row from RateTable1 into rateRow4Addition.
     */
    private PolicyNodeMeta nodeRateTableBaseCoverage, nodeFactorofTB1, nodeValueOfRT1;
    /**
     * Divisors in the coverage/premium formulas, read from CUnitValue and PUnitValue in initData;
     * each stays 0 when its node is absent.
     */
    private double pUnitValue, cUnitValue;
    private String chapterURL, policyTermURL, purchaseRuleURL;
    private String[] catloguePictureURL;
    private InsuredPerson insuredPerson;
    /**
     * listControllersAll holds every controller named in GetRate(...), in that order;
     * listControllers drops the first one, which selects the rate row; listControllers4Addition
     * holds the column controllers named in GetRate1(...).
     */
    private List<EController> listControllers = new ArrayList<>(), listControllers4Addition = new ArrayList<>(), listControllersAll = new ArrayList<>();
    /**
     * Key is the level index as a string and value is the offset of each item at that level,
     * itemIndex multiplied by the product of the item counts of all later levels, so summing the
     * selected offsets gives a mixed-radix column index.
     */
    private HashMap<String, int[]> listOffsetsMap = new HashMap<>(), listOffsetsMap4Addition = new HashMap<>();
    private List<List<String>> listOffsets = new ArrayList<>();
    /**
     * Item counts of listControllers, level by level; used to derive the offset steps.
     */
    private int[] sizeController = null;
    private List<PolicyNodeMeta> areaBenefitList, umbrellaBenefitList;
    private PolicyProtoType policyProtoType;
    private ProductInfo2 product;
    private PolicyData policyData;
    private Gson gson;
    /**
     * Scratch regex objects overwritten by operateDollor, operFn and replaceVar on every call.
     */
    Pattern pattern = null;
    Matcher matcher = null;
    /**
     * rateRow is one row of the RateTable EDoubleTable, chosen by the first GetRate factor;
     * rateRow4Addition is the matching row of RateTable1.
     */
    private double[] rateRow;
    private double[] rateRow4Addition;
    /**
     * Latest enable array per level from JudgeControlEnable; jumpToEnable2 and jumpPre read it to
     * find the first enabled item.
     */
    private HashMap<Integer, int[]> ctrlEnableMap = new HashMap<>();
    private PolicyNodeMeta nodeRateTable;
    /**
     * TempVar name to evaluated value text, rebuilt by initMidMeth and read by $name$ substitution
     * and getBenefitData.
     */
    private HashMap<String, String> midPara = new HashMap<String, String>();
    /**
     * Engine class from dynamicLoad; when it is null, invoke hands expressions back unchanged.
     */
    Class<?> clazz = null;
    /**
     * Text of GetRateMethod; when there is no rate row, getRateA parses it as a constant rate.
     */
    private String strGetRateMethod;
    /**
     * Used as the key when readDecryptedText decrypts the product JSON.
     */
    private String uniqueDeviceId = DeviceUtils.getUniqueDeviceId();
    /**
     * True when premium is derived from coverage and false when coverage is derived from premium;
     * read from CPCalculateMode in initData, false when that node is absent.
     */
    boolean cPCalculateMode;
    /**
     * Factor names after the first GetRate entry; the empty initial array makes getCurrLevel
     * return 0 and isInController return false until initData parses GetRate. The _ALL array also
     * includes the first name and stays null until then.
     */
    private String[] GLOBAL_Rate_Facts_Name = new String[0];
    private String[] GLOBAL_Rate_Facts_Name_ALL = null;
    /**
     * New-layout rates keyed by the selected values of all controllers in GetRate order, joined by
     * underscores, for example 1_30_10 for values 1, 30 and 10.
     */
    private HashMap<String, Double> rateHashMap;
    /**
     * Two entries: rounding mode name and decimal digits, passed to MathUtils.formatRound.
     */
    private String[] roundMethdod;
    /**
     * Set when RateTable's JSON has valueType "object"; initData only ever sets it to true.
     */
    private boolean isNewRate;

    public HashMap<String, Double> getRateHashMap() {
        return rateHashMap;
    }

    /**
     * For the new layout this map has to be set before init(), since initControllerEnableSpec and
     * getRateMain read it without a null check.
     */
    public void setRateHashMap(HashMap<String, Double> rateHashMap) {
        this.rateHashMap = rateHashMap;
    }

    /**
     * 构造方法
     */
    public InsuranceObj(InsuredPerson insuredPerson, ProductInfo2 product) {
        // Any exception is printed and swallowed, so fields assigned after the failing step stay
        // null.
        try {
            this.product = product;
            policyData = new PolicyData();
            gson = new GsonBuilder().create();

            // Uses product's company and product ids to find the file, so product is assigned
            // first.
            String jsonStr = getJsonByLocal();//从本地读取

            policyProtoType = new PolicyProtoType(jsonStr);
            // A null person falls back to the JSON's PIAge, PISex and PIOccupationCategory values,
            // each 0 when its node is absent.
            this.insuredPerson = insuredPerson == null ? getPersonFromJson(policyProtoType) : insuredPerson;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 验证是否满足初始化条件
     *
     * @return true 满足 false 不满足
     */
    public boolean validate() {
        // Caches the nodes that initData, the rate methods and the getters use, so this runs
        // before init().
        coverageNode = policyProtoType.getNodeByFieldName("Coverage");
        premiumNode = policyProtoType.getNodeByFieldName("Premium");
        PolicyNodeMeta pIAge = policyProtoType.getNodeByFieldName("PIAge");
        PolicyNodeMeta pISex = policyProtoType.getNodeByFieldName("PISex");
        occupationNode = policyProtoType.getNodeByFieldName("OccupationSet");
        sexSetNode = policyProtoType.getNodeByFieldName("SexSet");
        ageSetNode = policyProtoType.getNodeByFieldName("AgeSet");
        coverageDefaultNode = policyProtoType.getNodeByFieldName("DefaultCoverage");
        premiumDefaultNode = policyProtoType.getNodeByFieldName("DefaultPremium");
        coverageUseAnotherFieldname = policyProtoType.getNodeByFieldName("CoverageUseAnotherFieldName");
        nodeRateTableBaseCoverage = policyProtoType.getNodeByFieldName("RateTableBaseCoverage");
        nodeFactorofTB1 = policyProtoType.getNodeByFieldName("FactorofTB1");//加费方式1加费率引用
        nodeValueOfRT1 = policyProtoType.getNodeByFieldName("ValueOfRT1");//加费方式1加费来源

        boolean isValidate = true;
        // Returns false only when Coverage or Premium is missing and RateTblEnabled is not set to
        // false; getRateTblEnabled returns true when that node is absent.
        if ((this.coverageNode == null || premiumNode == null)
                && getRateTblEnabled()) {//如果该json有RateTblEnabled,并且RateTblEnabled=false.则不受该参数影响
            isValidate = false;
        }
        // This branch casts PIAge, PISex and PIOccupationCategory without checking them, so those
        // nodes must exist when no person was given.
        if (insuredPerson == null) {
            PolicyNodeMeta occupationCategory = policyProtoType.getNodeByFieldName("PIOccupationCategory");
            insuredPerson = new InsuredPerson();
            this.insuredPerson.age = ((EInt) pIAge.getEBTValue()).getValue();
            this.insuredPerson.sex = "" + ((EInt) pISex.getEBTValue()).getValue();
            this.insuredPerson.profession = ((EInt) occupationCategory.getEBTValue()).getValue();
        }

        return isValidate;
    }

    /**
     * 取舍入方式和小数位数
     */
    private String[] getRateMethod() {
        // RateMethod text such as MODE|2 is split on the bar; without it the mode is ROUND_HALF_UP
        // with DecimalDigits as the digit count, 0 when that node is absent, giving for example
        // ROUND_HALF_UP and 2. Callers parse entry 1 as an int.
        PolicyNodeMeta pnmDigit = policyProtoType.getNodeByFieldName("RateMethod");
        if (pnmDigit != null) {
            String rateMethodStr = ((EString) pnmDigit.getEBTValue()).getValue();
            if (rateMethodStr != null && rateMethodStr.length() > 0) {
                return rateMethodStr.split("\\|");
            }
        }
        PolicyNodeMeta pnmGetRateMethod = policyProtoType.getNodeByFieldName("DecimalDigits");
        int digit = pnmGetRateMethod != null ? ((EInt) pnmGetRateMethod.getEBTValue()).getValue() : 0;

        String roundParaStr = "ROUND_HALF_UP" + "|" + digit;
        return roundParaStr.split("\\|");
    }

    /**
     * Benefit lists are created here because initData appends to them. The engine class is loaded
     * first so that TempVar expressions evaluated at the end of initData can call it.
     */
    public void init() {
        areaBenefitList = new ArrayList<>();
        umbrellaBenefitList = new ArrayList<>();
        //加载动态库
        clazz = dynamicLoad();
        //加载费率数据
        initData();
    }

    /**
     * 重置投保人数据
     */
    public void resetData(InsuredPerson insuredPerson) {
        // Keeps the loaded engine class; the benefit lists are emptied because initData appends
        // every matching node again, and without the clear each reset would duplicate them.
        this.insuredPerson = insuredPerson;


        areaBenefitList.clear();
        umbrellaBenefitList.clear();
        initData();
    }

    /**
     * 当本地保存的数据为空时，取Json默认的投保人数据
     */
    private InsuredPerson getPersonFromJson(PolicyProtoType policyProtoType) {
        // Reads the field policyProtoType, which the constructor assigns to the same object just
        // before this call.
        InsuredPerson insuredPerson = new InsuredPerson();
        PolicyNodeMeta pIAge = this.policyProtoType.getNodeByFieldName("PIAge");
        int age = pIAge != null ? ((EInt) pIAge.getEBTValue()).getValue() : 0;
        PolicyNodeMeta pISex = this.policyProtoType.getNodeByFieldName("PISex");
        int sex = pISex != null ? ((EInt) pISex.getEBTValue()).getValue() : 0;
        PolicyNodeMeta occupationCategory = this.policyProtoType.getNodeByFieldName("PIOccupationCategory");
        int profession = occupationCategory != null ? ((EInt) occupationCategory.getEBTValue()).getValue() : 0;
        insuredPerson.age = age;
        insuredPerson.sex = "" + sex;
        insuredPerson.profession = profession;
        return insuredPerson;
    }

    /**
     * 本地输入投保人信息像费率赋值。
     */
    private void initData() {
        //控制车型的和控制性别默认选中值 （字段名）sexSet,AgeSet
        try {
            // Rounding settings come first so they exist even if later steps fail.
            roundMethdod = getRateMethod();

            PolicyNodeMeta cUnit = this.policyProtoType.getNodeByFieldName("CUnitValue");
            if (cUnit != null) {
                cUnitValue = ((EDouble) cUnit.getEBTValue()).getValue();
            }
            PolicyNodeMeta pUnit = this.policyProtoType.getNodeByFieldName("PUnitValue");
            if (pUnit != null) {
                pUnitValue = ((EDouble) pUnit.getEBTValue()).getValue();//保费单位
            }

            // insuredPerson.sex is parsed as an int and compared with each SexSet item; with no
            // match the previous selection stays. Non-numeric sex text throws here, and the catch
            // below then also skips the age and occupation preselection.
            if (sexSetNode != null) {
                EController controller = (EController) sexSetNode.getEBTValue();
                for (int i = 0; i < controller.getItems().length; i++) {
                    if (Integer.parseInt(insuredPerson.sex) == (int) controller.getItems()[i]) {
                        controller.setSelectedIndex(i);
                        break;
                    }
                }
            }

            // The age must equal an item exactly; an age between items leaves the selection
            // unchanged.
            if (ageSetNode != null) {
                EController controller = (EController) ageSetNode.getEBTValue();
                for (int i = 0; i < controller.getItems().length; i++) {
                    if (insuredPerson.age == (int) controller.getItems()[i]) {
                        controller.setSelectedIndex(i);
                        break;
                    }
                }
            }

            if (occupationNode != null) {
                EController controller = (EController) occupationNode.getEBTValue();
                for (int i = 0; i < controller.getItems().length; i++) {
                    if (insuredPerson.profession == (int) controller.getItems()[i]) {
                        controller.setSelectedIndex(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // A separate try block, so a failure in preselection does not stop the rate setup below.
        try {
            EBoolean pCPCalculateMode = (EBoolean) getNodeValue("CPCalculateMode");
            if (pCPCalculateMode != null) {
                cPCalculateMode = pCPCalculateMode.getValue();
            }
            // Missing default nodes give 0.
            defaultCoverage = coverageDefaultNode == null ? 0 : ((EDouble) coverageDefaultNode.getEBTValue()).getValue();
            defaultPremium = premiumDefaultNode == null ? 0 : ((EDouble) premiumDefaultNode.getEBTValue()).getValue();
            if (coverageNode != null) {
                double selectCoverage = ((EDouble) coverageNode.getEBTValue()).getValue();//Json中的保额，如果为0取默认保额
                // A zero is replaced by the default, read from DefaultCoverage just above.
                if (selectCoverage == 0) {
                    ((EDouble) coverageNode.getEBTValue()).setValue(defaultCoverage);
                }
                // Runs after the zero replacement, so a coverage tied to a controller overrides
                // both the JSON value and the default.
                initCoverageNodeValue();
            }
            if (premiumNode != null) {
                double selectPremium = ((EDouble) premiumNode.getEBTValue()).getValue();//Json中的保费，如果为0取默认保费
                if (selectPremium == 0) {
                    ((EDouble) premiumNode.getEBTValue()).setValue(defaultPremium);
                }
            }

            // Nodes are split by data type into area and umbrella benefits; other types are
            // ignored.
            List<PolicyNodeMeta> listPNMs = policyProtoType.getPNMList();
            for (int i = 0; i < listPNMs.size(); i++) {
                if (InsuranceFieldUtil.isAreabenefit(listPNMs.get(i).geteDataType())) {
                    areaBenefitList.add(listPNMs.get(i));
                } else if (InsuranceFieldUtil.isUmbrellaBenefit(listPNMs.get(i).geteDataType())) {
                    umbrellaBenefitList.add(listPNMs.get(i));
                }
            }
            //保障区域排序
            Collections.sort(areaBenefitList, new Comparator<PolicyNodeMeta>() {

                @Override
                public int compare(PolicyNodeMeta arg0, PolicyNodeMeta arg1) {
                    // Ascending sort number; Collections.sort is stable, so equal numbers keep
                    // JSON order. The umbrella list below is sorted the same way.
                    return Integer.valueOf(((EAreaBenefit) arg0.getEBTValue()).getSortNo())
                            .compareTo((Integer.valueOf(((EAreaBenefit) arg1.getEBTValue()).getSortNo())));
                }
            });//排序

            Collections.sort(umbrellaBenefitList, new Comparator<PolicyNodeMeta>() {
                @Override
                public int compare(PolicyNodeMeta arg0, PolicyNodeMeta arg1) {
                    return Integer.valueOf(((EUmbrellaBenefit) arg0.getEBTValue()).getSortNo())
                            .compareTo((Integer.valueOf(((EUmbrellaBenefit) arg1.getEBTValue()).getSortNo())));
                }
            });

            // For a GetRateMethod text such as GetRate(AgeSet,SexSet,PaymentPeriod), the first
            // name picks the row of the old table and the rest become the column controllers in
            // listControllers.
            String[] listFactNames = null;
            PolicyNodeMeta pnmGetRateMethod = policyProtoType.getNodeByFieldName("GetRateMethod");
            if (pnmGetRateMethod != null) {
                strGetRateMethod = ((EString) pnmGetRateMethod.getEBTValue()).getValue();//提取字符串进行运算

                if (!StringUtils.isEmpty(strGetRateMethod)) {
                    if (strGetRateMethod.contains("GetRate(")) {
                        // Removes GetRate( and every closing parenthesis, then splits on commas
                        // without trimming, so names must match node field names exactly.
                        listFactNames = strGetRateMethod.replace("GetRate(", "").replace(")", "").split(",");

                        // At least two names are needed: with one, offset is 0 and the leaf lookup
                        // below throws, which the outer catch swallows.
                        GLOBAL_Rate_Facts_Name = new String[listFactNames.length - 1];
                        GLOBAL_Rate_Facts_Name_ALL = new String[listFactNames.length];
                        System.arraycopy(listFactNames, 1, GLOBAL_Rate_Facts_Name, 0, listFactNames.length - 1);
                        sizeController = new int[GLOBAL_Rate_Facts_Name.length];
                        int offset = sizeController.length;
                        listControllersAll.clear();
                        listControllers.clear();
                        listOffsetsMap.clear();
                        // Every listed name must be a node holding an EController, or the lookup
                        // and cast throw.
                        for (int index = 0; index < listFactNames.length; index++) {
                            EController controller = (EController) policyProtoType.getNodeByFieldName(listFactNames[index]).getEBTValue();
                            listControllersAll.add(controller);
                            GLOBAL_Rate_Facts_Name_ALL[index] = listFactNames[index];
                        }
                        for (int i = 1; i < listControllersAll.size(); i++) {
                            listControllers.add(listControllersAll.get(i));
                            sizeController[i - 1] = listControllersAll.get(i).getItems().length;
                        }


                        // The last level's offsets are its item indexes. With item counts 2 and 3,
                        // level 1 gets 0, 1, 2 and level 0 gets step 3, so 0 and 3; selecting
                        // indexes 1 and 2 gives column 3 + 2 = 5.
                        int[] leaf = new int[sizeController[offset - 1]];
                        int k = 0;
                        List<String> strList = new ArrayList<String>();
                        for (int i = 0; i < leaf.length; i++) {
                            leaf[k] = i;
                            strList.add(leaf[k] + "");
                            k++;
                        }
                        listOffsetsMap.put((offset - 1) + "", leaf);

                        listOffsets.add(strList);

                        // step grows by the item count of each deeper level, walking from the leaf
                        // toward level 0.
                        int step = 1;
                        for (int j = offset - 2; j >= 0; j--) {
                            step = step * sizeController[j + 1];
                            int[] temp = new int[sizeController[j]];
                            List<String> listOffsetStr = new ArrayList<String>();
                            for (int i = 0; i < sizeController[j]; i++) {
                                temp[i] = i * step;
                                listOffsetStr.add(temp[i] + "");
                            }
                            listOffsets.add(listOffsetStr);
                            listOffsetsMap.put(j + "", temp);
                        }
                    }
                }
            }

            //rateTable赋值
            nodeRateTable = policyProtoType.getNodeByFieldName("RateTable");

            // Without a RateTable node, the text {} is parsed, which has no valueType, so the old
            // layout is used.
            String valueJsonStr = nodeRateTable == null ? "{}" : nodeRateTable.getValueJsonStr();
            JsonObject jsonObjectConfig = (JsonObject) new JsonParser().parse(valueJsonStr);

            if (jsonObjectConfig != null) {
                if (jsonObjectConfig.get("valueType") != null) {
                    if ("object".equalsIgnoreCase(jsonObjectConfig.get("valueType").getAsString())) {
                        isNewRate = true;
                    }
                }
            }

            // Sets the new-layout enable states, then, if the current value key has no rate,
            // jumpEnableSpec(2) reselects every level after index 2 to its smallest value found
            // among the matching keys.
            if (isNewRate) {//新数据结构
                initControllerEnableSpec();

                double rate = getRateMain();
                if (rate <= 0) {
                    jumpEnableSpec(2);
                }
            } else {

                // The row comes from the first GetRate name; for AgeSet it is age minus the first
                // age item, so age 30 with items starting at 18 gives row 12.
                double[][] valueTable = initRateTable();
                if (valueTable != null) {
                    rateRow = valueTable[getYRateIndex(listFactNames[0])];
                }
                // Parses GetRate1 to set up the addition controllers, then reads the row of
                // RateTable1 at the main table's row index.
                if (nodeValueOfRT1 != null) {
                    initGetRateMethod1();
                    int row = getYRateIndex(listFactNames[0]);

                    // nodeRateTable stays pointed at RateTable1 from here on.
                    nodeRateTable = policyProtoType.getNodeByFieldName("RateTable1");
                    double[][] valueTable1 = initRateTable();
                    if (valueTable1 != null) {
                        rateRow4Addition = valueTable1[row];
                    }
                }

                // Here the row factor of RateTable1 is the first name left in GetRate1 after
                // FactorofTB1 is removed.
                if (nodeFactorofTB1 != null) {
                    String[] factorStr = initGetRateMethod1();
                    int row = getYRateIndex(factorStr[0]);

                    nodeRateTable = policyProtoType.getNodeByFieldName("RateTable1");
                    double[][] valueTable1 = initRateTable();
                    if (valueTable1 != null) {
                        rateRow4Addition = valueTable1[row];
                    }
                }

                // Passing -1 computes enable states for every level, and jumpToEnable2 then
                // searches from the last level when the current combination has no positive rate.
                JudgeControllersEnable(-1);
                int lastLeaf = listControllers.size() - 1;
                double rate = getRateMain();
                if (rate <= 0) {
                    jumpToEnable2(lastLeaf);
                }
            }

            // Runs after the selection is settled, so the derived amount and TempVar values use
            // the final rate.
            updateCoverageOrPremium();
            initMidMeth();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //费率表控制方式B 新数据结构 获取当期选中节点字符串
    private String getSpecCurrenChecked() {
        // Builds the new-layout key from the selected values cast to int, for example 1, 30 and 10
        // give 1_30_10; a fractional item is truncated, so keys must use whole numbers.
        StringBuffer checkTxt = new StringBuffer();
        if (listControllersAll.size() > 0) {
            EController lastControl = listControllersAll.get(0);
            checkTxt.append((int) lastControl.getSelectedValue());
            for (int i = 1; i < listControllersAll.size(); i++) {
                EController curControl = listControllersAll.get(i);
                checkTxt.append("_").append((int) curControl.getSelectedValue());
            }
        }

        return checkTxt.toString();
    }

    /**
     * Reads indexes 0 to 3 of listControllersAll directly, so four or more controllers are needed.
     * Levels 0 and 1 are never disabled; level 2 enables each item that appears in position 2 of
     * any key.
     */
    private void initControllerEnableSpec() {
        diableAllControllerSpec();
        Set<Map.Entry<String, Double>> entries = rateHashMap.entrySet();
        Iterator<Map.Entry<String, Double>> iterator = entries.iterator();
        EController childNode = listControllersAll.get(2);

        double[] items = childNode.getItems();
        int[] enableLists = new int[items.length];

        while (iterator.hasNext()) {
            Map.Entry<String, Double> next = iterator.next();
            String key = next.getKey();

            String[] splitStr = key.split("_");
            for (int i = 0; i < items.length; i++) {
                double item = items[i];
                // Key segment 2 is parsed as a double and compared with each item value.
                double value = Double.valueOf(splitStr[2]).doubleValue();

                if (value == item) {
                    enableLists[i] = 1;
                }
            }
        }

        childNode.setEnabled(enableLists);
        int count = 0;
        for (int i = 0; i < enableLists.length; i++) {
            count += enableLists[i];
        }

        // When no level-2 item has a rate, the method stops, leaving level 2 and every deeper
        // level fully disabled by diableAllControllerSpec.
        if (count == 0) {
            return;
        }

        // A disabled selection is moved to the first enabled item before the deeper levels are
        // evaluated.
        int selectIndex = childNode.getSelectedIndex();
        if (enableLists[selectIndex] != 1) { //当前控制项选中值无效
            for (int i = 0; i < enableLists.length; i++) {//重新选中控制项有效值
                if (enableLists[i] == 1) {
                    childNode.setSelectedIndex(i);
                    break;
                }
            }
        }

        EController genderControl = listControllersAll.get(0);
        EController ageControl = listControllersAll.get(1);

        // The trailing underscore keeps a prefix such as 1_30_1_ from matching keys whose third
        // value is 10.
        String topValueStr = (int) genderControl.getSelectedValue() + "_"
                + (int) ageControl.getSelectedValue() + "_" + (int) childNode.getSelectedValue() + "_";
        setInitControllerEnableSpec(topValueStr, 3);//设置控制项可用的值有效索引

    }

    /**
     * Joins the selected values of levels 0 to leaf-1, each followed by an underscore; leaf 3 with
     * values 1, 30 and 10 gives 1_30_10_.
     */
    private String getTopValueStr(List<EController> listParent, int leaf) {
        String valueStr = (int) listParent.get(0).getSelectedValue() + "_";

        for (int i = 1; i < leaf; i++) {
            String leafTemp = "" + (int) listParent.get(i).getSelectedValue();
            valueStr = valueStr + leafTemp + "_";
        }
        return valueStr;
    }

    /**
     * Same as getTopValueStr but with selected indexes, for the old layout's index keys.
     */
    private String getTopIndexStr(List<EController> listParent, int leaf) {
        String indexStr = listParent.get(0).getSelectedIndex() + "_";

        for (int i = 1; i < leaf; i++) {
            String leafTemp = "" + listParent.get(i).getSelectedIndex();
            indexStr = indexStr + leafTemp + "_";
        }
        return indexStr;
    }

    /**
     * Starts levels 2 onward with all-zero enable arrays; levels 0 and 1 are left as they are.
     */
    private void diableAllControllerSpec() {
        for (int i = 2; i < listControllersAll.size(); i++) {
            EController controller = listControllersAll.get(i);
            controller.setEnabled(new int[controller.getItems().length]);
        }
    }

    /**
     * Collects the keys under the prefix of the current selections, enables this level's items
     * that occur at its position, then recurses one level deeper with the prefix extended by this
     * level's selection; selections themselves are not changed.
     */
    private void setInitControllerEnableSpec(String topValueStr, int leaf) {
        int finalValue = 0;
        EController controller = listControllersAll.get(leaf);
        finalValue = (int) controller.getSelectedValue();
        HashMap<String, Double> childes = new HashMap<>();
        Set<Map.Entry<String, Double>> entries = rateHashMap.entrySet();
        for (Map.Entry<String, Double> entry : entries) {
            String key = entry.getKey();
            Double value = entry.getValue();
            if (key.startsWith(topValueStr)) {
                childes.put(key, value);
            }
        }

        getEnabledStateByLevel(childes, leaf);//计算当前控制项可用状态
        if ((leaf + 1) < listControllersAll.size()) {
            setInitControllerEnableSpec(getTopValueStr(listControllersAll, leaf + 1), leaf + 1);
        }

    }

    /**
     * Rebuilds the prefix from the current selections above leaf and recomputes enable states from
     * leaf down.
     */
    private void computeSpecEnable1(HashMap<String, Double> child, int leaf) {
        String topValueStr = getTopValueStr(listControllersAll, leaf);

        setInitControllerEnableSpec(topValueStr, leaf);//设置控制项可用的值有效索引
    }

    /**
     * Items are matched to key segments as text, so getItemsStr must format items the same way the
     * keys do.
     */
    private void getEnabledStateByLevel(HashMap<String, Double> childes, int leaf) {
        Set<Map.Entry<String, Double>> entries = childes.entrySet();
        Iterator<Map.Entry<String, Double>> iterator = entries.iterator();
        EController controller = listControllersAll.get(leaf);
        String[] items = controller.getItemsStr();
        int[] enableStates = new int[items.length];
        Set<String> mSet = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Double> next = iterator.next();
            String key = next.getKey();
            String[] splitStrs = key.split("_");
            mSet.add(splitStrs[leaf]);
        }

        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (mSet.contains(item)) {
                enableStates[i] = 1;
            }
        }
        controller.setEnabled(enableStates);
    }

    /**
     * Builds a regex over all levels: levels 0 and 1 use their exact values, the changed level
     * uses its exact value and every other level becomes one digit class per digit of its current
     * value, so values 1, 30, 10 and 5 with leaf 3 give 1_30_\d\d_5.
     */
    private void computeSpecEnable(int leaf) {
        EController genderControl = listControllersAll.get(0);
        EController ageControl = listControllersAll.get(1);

        String topValueStr = (int) genderControl.getSelectedValue() + "_"
                + (int) ageControl.getSelectedValue() + "_";
        for (int i = 2; i < listControllersAll.size(); i++) {
            String leafTemp = "" + (int) listControllersAll.get(i).getSelectedValue();
            String temp = "";
            for (int j = 0; j < leafTemp.length(); j++) {
                temp = temp + "\\d";
            }

            if (leaf == i) { // 在当前断点处，使用精确匹配
                temp = (int) listControllersAll.get(i).getSelectedValue() + "";
            }

            topValueStr = topValueStr + temp + "_";
        }

        // Drops the final underscore so the pattern can match a whole key.
        String matchPattern = topValueStr.substring(0, topValueStr.length() - 1);
        Pattern patt = Pattern.compile(matchPattern);

        HashMap<String, Double> childes = new HashMap<>();
        Set<Map.Entry<String, Double>> entries = rateHashMap.entrySet();
        for (Map.Entry<String, Double> entry : entries) {
            String key = entry.getKey();
            Double value = entry.getValue();
            Matcher matcher = patt.matcher(key);
            if (matcher.matches()) {
                childes.put(key, value);
            }
        }

        computeSpecEnable1(childes, leaf);//计算当前控制项可用状态
    }

    /**
     * Returns when leaf is past the last level. Otherwise it filters keys by the selected values
     * of levels 0 to leaf and, for every deeper level, selects the smallest value found at that
     * position among those keys.
     */
    private void jumpEnableSpec(int leaf) {
        if (leaf == listControllersAll.size()) {
            return;
        }

        EController controller = listControllersAll.get(leaf);

        String topValueStr = "" + (int) listControllersAll.get(0).getSelectedValue();
        for (int i = 1; i <= leaf; i++) {
            topValueStr = topValueStr + "_" + (int) listControllersAll.get(i).getSelectedValue();

        }

        HashMap<String, Double> childes = new HashMap<>();
        Set<Map.Entry<String, Double>> entries = rateHashMap.entrySet();
        for (Map.Entry<String, Double> entry : entries) {
            String key = entry.getKey();
            Double value = entry.getValue();
            if (key.startsWith(topValueStr)) {
                childes.put(key, value);
            }
        }

        for (int i = leaf + 1; i < listControllersAll.size(); i++) {
            TreeSet<Integer> valueList = getEnabledValue(childes, i);
            if (valueList != null && valueList.size() > 0) {
                Integer minValue = valueList.first();

                EController nextController = listControllersAll.get(i);
                int selectIndex = getControllerIndex(nextController, minValue.intValue());
                nextController.setSelectedIndex(selectIndex);
            }
        }

    }

    /**
     * TreeSet keeps the values sorted, so first() in jumpEnableSpec is the minimum; a segment that
     * is not an integer throws.
     */
    private TreeSet<Integer> getEnabledValue(HashMap<String, Double> childes, int leaf) {
        Set<Map.Entry<String, Double>> entries = childes.entrySet();
        Iterator<Map.Entry<String, Double>> iterator = entries.iterator();
        TreeSet<Integer> mSet = new TreeSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Double> next = iterator.next();
            String key = next.getKey();
            String[] splitStrs = key.split("_");
            int value = Integer.valueOf(splitStrs[leaf]).intValue();
            mSet.add(value);
        }
        return mSet;
    }

    /**
     * Exact double comparison; returns -1 when the value is not an item.
     */
    private int getControllerIndex(EController nextController, double value) {
        for (int i = 0; i < nextController.getItems().length; i++) {
            if (nextController.getItems()[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Strips GetRate1(, FactorofTB1 with or without its comma, and the closing parenthesis, then
     * splits the rest on commas. The first remaining name is returned for the row lookup, and the
     * others become listControllers4Addition with offsets built like those in initData. Returns
     * null when the node is missing or has no GetRate1(.
     */
    private String[] initGetRateMethod1() {
        String[] listFactNames = null;
        PolicyNodeMeta pnmGetRateMethod = this.policyProtoType.getNodeByFieldName("GetRateMethod1");
        if (pnmGetRateMethod != null) {
            String strGetRateMethod1 = ((EString) pnmGetRateMethod.getEBTValue()).getValue();

            if (!StringUtils.isEmpty(strGetRateMethod1)) {
                if (strGetRateMethod1.contains("GetRate1(")) {
                    strGetRateMethod1 = strGetRateMethod1.replace("GetRate1(", "").replace("FactorofTB1" + ",", "").replace("FactorofTB1", "").replace(")", "");

                    listFactNames = strGetRateMethod1.split(",");

                    String[] GLOBAL_Rate_Facts_Name1 = new String[listFactNames.length - 1];
                    System.arraycopy(listFactNames, 1, GLOBAL_Rate_Facts_Name1, 0, listFactNames.length - 1);

                    int[] sizeController1 = new int[GLOBAL_Rate_Facts_Name1.length];
                    int offset = sizeController1.length;
                    listControllers4Addition.clear();
                    listOffsetsMap4Addition.clear();
                    for (int i = 0; i < sizeController1.length; i++) {
                        EController controller = (EController) policyProtoType.getNodeByFieldName(GLOBAL_Rate_Facts_Name1[i]).getEBTValue();
                        listControllers4Addition.add(controller);
                        sizeController1[i] = controller.getItems().length;
                    }

                    // Same mixed-radix offsets as the main table: last level by index, earlier
                    // levels by index times the product of the later item counts.
                    int[] leaf = new int[sizeController1[offset - 1]];
                    int k = 0;
                    List<String> strList = new ArrayList<String>();
                    for (int i = 0; i < leaf.length; i++) {
                        leaf[k] = i;
                        strList.add(leaf[k] + "");
                        k++;
                    }
                    listOffsetsMap4Addition.put((offset - 1) + "", leaf);

                    int step = 1;
                    for (int j = offset - 2; j >= 0; j--) {
                        step = step * sizeController1[j + 1];
                        int[] temp = new int[sizeController1[j]];
                        List<String> listOffsetStr = new ArrayList<String>();
                        for (int i = 0; i < sizeController1[j]; i++) {
                            temp[i] = i * step;
                            listOffsetStr.add(temp[i] + "");
                        }
                        listOffsetsMap4Addition.put(j + "", temp);
                    }

                }

            }
        }
        return listFactNames;
    }

    /**
     * Recursive enable check for the old layout: at the leaf, item j is enabled when rateRow at
     * offset plus its leaf offset is positive; above the leaf, an item is enabled when any deeper
     * combination reachable through it is. Returns whether any item at this level is enabled.
     */
    private boolean JudgeControlEnable(int leaf, int offset) {
        boolean anyEnabled = false;


        if (leaf == GLOBAL_Rate_Facts_Name.length - 1) {
            //如果是叶子层，判断是否可用
            EController controller = listControllers.get(leaf);
            int[] enableLists = new int[controller.getItems().length];
            for (int j = 0; j < controller.getItems().length; j++) {
                // With item counts 2 and 3 and level 0 at index 1, offset is 3, so the leaf checks
                // rateRow entries 3, 4 and 5.
                int sum = listOffsetsMap.get("" + leaf)[j] + offset;
                if (rateRow != null) {
                    if (rateRow[sum] > 0) {
                        enableLists[j] = 1;
                        anyEnabled = true;
                    } else {
                        enableLists[j] = 0;
                    }
                } else {
                    return false;
                }
            }
            ctrlEnableMap.remove(Integer.valueOf(leaf));
            ctrlEnableMap.put(leaf, enableLists);
            controller.setEnabled(enableLists);
        } else {
            EController controller = listControllers.get(leaf);
            int[] enableLists = new int[controller.getItems().length];
            for (int j = 0; j < controller.getItems().length; j++) {
                // Each parent item rewrites the deeper levels' enable arrays during recursion;
                // JudgeControllersEnable calls this again for each deeper level with the real top
                // offset, so the states left at the end follow the current selections.
                if (JudgeControlEnable(leaf + 1, listOffsetsMap.get("" + leaf)[j] + offset)) {
                    enableLists[j] = 1;
                    anyEnabled = true;
                } else {
                    enableLists[j] = 0;
                }
            }
            controller.setEnabled(enableLists);
            ctrlEnableMap.remove(Integer.valueOf(leaf));
            ctrlEnableMap.put(leaf, enableLists);
        }
        return anyEnabled;
    }

    /**
     * Returns the 2D value of whichever node nodeRateTable points to, RateTable or RateTable1, or
     * null when absent.
     */
    private double[][] initRateTable() {
        if (nodeRateTable != null) {
            if (nodeRateTable.getEBTValue() != null) {
                EDoubleTable item = (EDoubleTable) nodeRateTable.getEBTValue();
                return item.getValue();
            }
        }

        return null;
    }

    /**
     * Names compare case-insensitively. AgeSet gives age minus the first item, OccupationSet gives
     * the current selected index, and any other name or a missing node gives row 0.
     */
    private int getYRateIndex(String strFactName) {
        int yRateIndex = 0;
        PolicyNodeMeta pnmNode = policyProtoType.getNodeByFieldName(strFactName);
        if (pnmNode != null) {
            EController node = (EController) pnmNode.getEBTValue();
            if (node != null) {
                double[] items = node.getItems();
                if (strFactName.equalsIgnoreCase("AgeSet")) {//如果是AgeSet则进行运算
                    yRateIndex = (int) (insuredPerson.age - items[0]);
                } else if (strFactName.equalsIgnoreCase("OccupationSet")) {//如果是车型或者职业则进行索引查找
                    yRateIndex = node.getSelectedIndex();
                }

            }
        }
        return yRateIndex;
    }

    /**
     * Sums each controller's selected offset; with a single controller the selected index is used
     * directly and the offset map is not read.
     */
    private int getXRateIndex(List<EController> listParent, HashMap<String, int[]> listOffsetsMap) {
        int xRateIndex = 0;
        int controllerSize = listParent.size();

        if (controllerSize == 1) {
            xRateIndex = listParent.get(0).getSelectedIndex();
        } else {
            int[] leaf = new int[controllerSize];
            for (int i = 0; i < controllerSize; i++) {
                leaf[i] = listParent.get(i).getSelectedIndex();//获取索引
            }

            for (int i = 0; i < controllerSize; i++) {
                xRateIndex = xRateIndex + listOffsetsMap.get(i + "")[leaf[i]];
            }
        }

        return xRateIndex;

    }

    /**
     * Level within GLOBAL_Rate_Facts_Name, which excludes the row factor; a name not found is
     * treated as level 0.
     */
    private int getCurrLevel(String controller) {
        int currLevel = 0;
        for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
            if (GLOBAL_Rate_Facts_Name[i].equals(controller)) {
                currLevel = i;
                break;
            }
        }
        return currLevel;
    }

    //费率表控制方式B 新数据结构 获取当期选中字段的停留节点数
    private int getCurrLevelSpec(String controller) {
        // Level within the full GetRate name list, row factor included; 0 when not found.
        int currLevel = 0;
        for (int i = 0; i < GLOBAL_Rate_Facts_Name_ALL.length; i++) {
            if (GLOBAL_Rate_Facts_Name_ALL[i].equals(controller)) {
                currLevel = i;
                break;
            }
        }
        return currLevel;
    }

    /**
     * Does nothing when there is no TempVar node.
     */
    private void initMidMeth() {
        PolicyNodeMeta tempVarNode = policyProtoType.getNodeByFieldName("TempVar");
        if (tempVarNode == null) {
            return;
        }
        EString tempVar = (EString) tempVarNode.getEBTValue();
        String midMethdodStr = tempVar.getValue();
        //去除特殊字符
        midMethdodStr = filterSpeCharacters(midMethdodStr);
        // Text of the form a=expr;b=expr is evaluated in order, so a later assignment can use an
        // earlier one as $a$. String.split drops trailing empty strings, so a final semicolon is
        // harmless.
        String[] assignments = midMethdodStr.split(";");
        midPara.clear();
        for (int i = 0; i < assignments.length; i++) {
            String assignment = assignments[i];
            String[] parts = assignment.split("=");
            String key = parts[0];
            // This lookup is outside the try block, so a segment without an equals sign throws out
            // of initMidMeth; any text after a second equals sign is dropped.
            String value = parts[1];

            try {
                // A failing expression is printed and its key is left out of midPara, so a later
                // $key$ becomes the JSON text null.
                String midValue = operateMidExpression(value);
                midPara.put(key, midValue);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }


        }
    }

    /**
     * Order matters: $mid$ values first, then <field> values, so F1..F9 and !...! calls see plain
     * numbers. The last step keeps only the result of the last !...! call and yields null when
     * there is none.
     */
    private String operateMidExpression(String midMethdod) {
        midMethdod = operateDollor(midMethdod);
        midMethdod = replaceVar(midMethdod);
        midMethdod = operFn(midMethdod);
        midMethdod = operEngineStrs(midMethdod);
        return midMethdod;
    }

    /**
     * 表达式运算
     */
    private String operaExpression(String condition) {
        condition = operateDollor(condition);
        condition = replaceVar(condition);//替换所有变量
        condition = operFn(condition);
        condition = operEngineStrs(condition);
        return condition;
    }

    // 用中间变量的值替换 $变量名$
    private String operateDollor(String midMethdod) {
        // Each $name$ is replaced by Gson's JSON of the stored string, which adds quotes, so 12.5
        // becomes "12.5"; convertStringToJava removes those quotes later.
        pattern = Pattern.compile("\\$(.*?)\\$");
        matcher = pattern.matcher(midMethdod);
        while (matcher.find()) {
            String key = matcher.group(1);
            Object midStr = midPara.get(key);
            // String.replace swaps every occurrence of the same token at once.
            midMethdod = midMethdod.replace(matcher.group(0), (gson.toJson(midStr)));
        }
        return midMethdod;
    }

    /**
     * 依次处理F1到F9包裹的引擎表达式
     */
    private String operFn(String condition) {
        // Handles F1 through F9 in ascending order with a non-greedy match, so a call nested
        // inside another must use the lower number to be evaluated first.
        StringBuffer regex = new StringBuffer();
        for (int i = 1; i <= 9; i++) {
            regex.append("F").append(i).append("(.*?)").append("F").append(i);//用于运算表达式的正则

            //找到一个然后进行运算
            pattern = Pattern.compile(regex.toString());
            matcher = pattern.matcher(condition);
            // Each Fi...Fi span is replaced by the engine result; invoke returns non-engine text
            // as it is.
            while (matcher.find()) {
                String str = invoke(matcher.group(1).trim()); // 将引擎所有表达式处理去掉。
                condition = condition.replace(matcher.group(0), str);
            }
            regex.setLength(0);
        }

        return condition;

    }

    /**
     * Returns the rate for the current selections from the layout in use.
     */
    private double getRateMain() {
        double rate;
        if (isNewRate) {//新数据结构
            String checkedTxt = getSpecCurrenChecked();

            Double storedRate = rateHashMap.get(checkedTxt);
            if (storedRate == null) {
                // -1 marks a missing key so that callers checking rate <= 0 start a reselection.
                return -1;
            }
            rate = storedRate.doubleValue();
        } else {//旧数据结构

            // Without RateTableBaseCoverage the rate is one entry of the row; with it, getRateB
            // interpolates by coverage.
            if (nodeRateTableBaseCoverage == null) {
                rate = getRateA();
            } else {
                rate = getRateB();
            }
        }

        return rate;
    }

    /**
     * field is located in the comma list held by FactorofTB1; rateRow4Addition holds one block per
     * listed field, each block as long as the product of the addition controllers' item counts.
     * With item counts 2 and 3 the block size is 6, so the second field uses entries 6 to 11.
     */
    private double getRateAddition(String field) {
        int index = -1;
        String strValueofRT = ((EString) nodeFactorofTB1.getEBTValue()).getValue();//主险加费方式加费来源
        if ((strValueofRT != null) && (strValueofRT.length() > 0)) {
            String[] array = strValueofRT.split(",");
            index = new ArrayList<String>(Arrays.asList(array)).indexOf(field);
        }
        double rateAddition = 0.0;
        int size = 1;
        for (int i = 0; i < listControllers4Addition.size(); i++) {
            EController controller = listControllers4Addition.get(i);
            size = size * controller.getItems().length;
        }
        double[] rateRowTmp = new double[size];
        // The copied block is then indexed by the mixed-radix column of the addition controllers.
        System.arraycopy(rateRow4Addition, index * size, rateRowTmp, 0, size);
        try {
            int xRateIndex = getXRateIndex(listControllers4Addition, listOffsetsMap4Addition);
            rateAddition = rateRowTmp[xRateIndex];
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rateAddition;
    }

    /**
     * Reads the addition row directly at the addition controllers' column; 0 when there is no row
     * or the lookup fails.
     */
    private double getRateAddition1() {
        double rateAddition = 0.0;
        try {
            int xRateIndex = getXRateIndex(listControllers4Addition, listOffsetsMap4Addition);
            if (rateRow4Addition != null) {
                rateAddition = rateRow4Addition[xRateIndex];
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rateAddition;
    }

    /**
     * Any failure is printed and yields 0, which callers treat as no rate.
     */
    private double getRateA() {
        double rate = 0.0;
        try {
            int xRateIndex = getXRateIndex(listControllers, listOffsetsMap);
            if (rateRow != null) {
                rate = rateRow[xRateIndex];
            } else {
                // With no table row, GetRateMethod text such as 0.5 is parsed as a fixed rate.
                if (strGetRateMethod != null) {
                    rate = Double.parseDouble(strGetRateMethod);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rate;
    }

    /**
     * The row stores two numbers per combination: a base rate and an increment per coverage unit
     * above the base coverage.
     */
    private double getRateB() {
        double rate = 0.0;
        try {
            if (rateRow != null) {
                double baseCoverage = ((EDouble) nodeRateTableBaseCoverage.getEBTValue()).getValue();
                double moreCoverage = ((EDouble) coverageNode.getEBTValue()).getValue();
                // The difference is cast to int, so fractional amounts are truncated before
                // dividing by cUnitValue.
                int coverage1 = (int) (moreCoverage - baseCoverage);

                int controllerSize = listControllers.size();
                int[] leaf = new int[controllerSize];
                for (int j = 0; j < controllerSize; j++) {
                    leaf[j] = listControllers.get(j).getSelectedIndex();//获取索引
                }

                int xRateIndex = 0;
                for (int k = 0; k < controllerSize; k++) {
                    xRateIndex = xRateIndex + listOffsetsMap.get(k + "")[leaf[k]];
                }

                // Doubling the column index skips to that combination's pair of numbers.
                xRateIndex = xRateIndex * 2;
                double rateA = rateRow[xRateIndex];
                double rateB = rateRow[xRateIndex + 1];
                // Base coverage 100000, coverage 150000, cUnitValue 10000 and pair 2.0 and 0.1
                // give 2.0 + 5 × 0.1 = 2.5.
                rate = rateA + (coverage1 / cUnitValue) * rateB;

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rate;
    }

    /**
     * Replaces each <name> tag with its current value; a name that matches no rule and no node is
     * left in the text unchanged.
     */
    private String replaceVar(String midMethdod) {
        pattern = Pattern.compile("<(.*?)>");
        matcher = pattern.matcher(midMethdod);
        while (matcher.find()) {
            String key = matcher.group(0);
            String field = matcher.group(1);
            String value = null;
            // Coverage, PIAge and Premium are matched on the whole tag, the other rules on the
            // name inside it; the checks run in this order, so the first matching rule wins.
            if (key.equalsIgnoreCase("<Coverage>")) {//算户购买本产品可以有多少保额
                value = "" + ((EDouble) coverageNode.getEBTValue()).getValue();
            } else if (key.equalsIgnoreCase("<PIAge>")) {//算户年龄
                value = "" + (double) insuredPerson.age;
            } else if (key.equalsIgnoreCase("<Premium>")) {//算户保费
                value = premiumNode == null ? "0" : "" + ((EDouble) premiumNode.getEBTValue()).getValue();
            } else if (field.equalsIgnoreCase("PISex")) {
                // Any sex other than 0 becomes 1.
                value = "0".equalsIgnoreCase(insuredPerson.sex) ? "0" : "1";//<PISex>*0.02+<Coverage>
            } else if (field.equalsIgnoreCase("PaymentPeriod")) {
                PolicyNodeMeta paymentPeriodNode = policyProtoType.getNodeByFieldName(field);
                EController paymentPeriod = (EController) paymentPeriodNode.getEBTValue();
                value = "" + getPaymentPeriodValue(paymentPeriod.getSelectedValue());
            } else if (field.equalsIgnoreCase("CoveragePeriod")) {
                PolicyNodeMeta coveragePeriodNode = policyProtoType.getNodeByFieldName(field);
                EController coveragePeriod = (EController) coveragePeriodNode.getEBTValue();
                value = "" + getCoveragePeriodValue(coveragePeriod.getSelectedValue());
            } else if (field.contains("Abs_")) {//处理Json数组中含有Abs_的字段逻辑
                PolicyNodeMeta absNode = policyProtoType.getNodeByFieldName(field);
                EController absController = (EController) absNode.getEBTValue();
                value = "" + getABSValue(absController.getSelectedValue());
            } else if (field.contains("IntCtrlOption")) {//对控制项进行处理(控制项和自动生成选择值和动态选择项都是全局分析的)
                value = "" + ((EController) policyProtoType.getNodeByFieldName(field).getEBTValue()).getSelectedValue();
            } else if (field.contains("DoubleCtrlOption")) {//对控制项直接取控制项的选中值
                value = "" + ((EController) policyProtoType.getNodeByFieldName(field).getEBTValue()).getSelectedValue();
            } else if (field.contains("ValueOfRT1_")) {
                value = "" + getRateAddition(field.replace("ValueOfRT1_", ""));//获取加费方式后费率
            } else if (field.equalsIgnoreCase("ValueOfRT1")) {
                value = "" + getRateAddition1();//主险加费方式一费率
            } else {
                PolicyNodeMeta node = policyProtoType.getNodeByFieldName(field);
                if (node == null) {
                    // continue skips the replace, leaving the tag for later stages.
                    continue;
                }
                // Nodes of any controller type give their selected value; other nodes give their
                // result string.
                if (InsuranceFieldUtil.isControllerAll(node.geteDataType())) {//处理全局变量逻辑
                    PolicyNodeMeta controllerNode = policyProtoType.getNodeByFieldName(field);
                    EController controller = (EController) controllerNode.getEBTValue();
                    value = "" + controller.getSelectedValue();
                } else {
                    value = node.getResultString();
                }
            }

            midMethdod = midMethdod.replace(key, value);
        }
        return midMethdod;
    }

    /**
     * 20 stays 20; 0 gives the first area benefit's maximum insured age, or 105 when there are no
     * area benefits; -80 at age 30 gives |-50| = 50.
     */
    private double getABSValue(double value) {
        double absValue = value;
        if (value > 0) {//正数直接取该值
            absValue = value;
        } else if (value == 0) {//为0时取最大投保年龄，没有保障区域则取105
            absValue = areaBenefitList.size() > 0 ? ((EAreaBenefit) areaBenefitList.get(0).getEBTValue()).getMaxInsuredAge() : 105;
        } else {//负数时取该值加上投保年龄的绝对值
            absValue = Math.abs((value + insuredPerson.age));
        }
        return absValue;
    }

    /**
     * The CoverageUseAnotherFieldName value holds a tag such as <Field>; the brackets are stripped
     * and coverage is set to that controller's selected value.
     */
    private void initCoverageNodeValue() {
        if (coverageUseAnotherFieldname != null) {
            //保额值与控制项值保持一致(coverageUseAnotherFieldname = <PIAge>因为有>和<所以不能直接用)
            String fieldName = ((EString) coverageUseAnotherFieldname.getEBTValue()).getValue().replace("<", "").replace(">", "");
            //从policyProtoTypes中读取
            PolicyNodeMeta controllerNode = policyProtoType.getNodeByFieldName(fieldName);
            double controllerValue = 0;
            // A missing controller node sets coverage to 0.
            if (controllerNode != null) {
                EController controller = (EController) controllerNode.getEBTValue();
                controllerValue = controller.getSelectedValue();
            }

            ((EDouble) coverageNode.getEBTValue()).setValue(controllerValue);
        }
    }

    /**
     * Same rule as getABSValue: positive as is, 0 gives the maximum insured age or 105, and a
     * negative value gives |value + age|.
     */
    private double getCoveragePeriodValue(double value) {
        double period = value;
        if (value > 0) {//正数直接取该值
            period = value;
        } else if (value == 0) {//为0时取最大投保年龄，没有保障区域则取105
            period = areaBenefitList.size() > 0 ? ((EAreaBenefit) areaBenefitList.get(0).getEBTValue()).getMaxInsuredAge() : 105;
        } else {//保障期间
            period = Math.abs((value + insuredPerson.age));
        }
        return period;
    }

    /**
     * Positive values are taken as they are and 0 gives 1. A negative value gives |value| minus the
     * insured age, so -60 at age 30 gives 30.
     */
    private double getPaymentPeriodValue(double value) {
        double period = value;
        if (value > 0) {//正数直接取该值
            period = value;
        } else if (value == 0) {//为0时取1
            period = 1;
        } else {
            period = Math.abs(value) - insuredPerson.age;
        }
        return period;
    }

    /**
     * 责任描述处理
     */
    public String operateBenifitDesc(String condition) {
        // Each !expr! span, bangs included, goes through operaExpression, whose last stage
        // evaluates the inner text; the result is then parsed as arithmetic, rounded with
        // roundMethdod and written back. With coverage 100000, !<Coverage>*2! evaluates to 200000
        // before formatting.
        Pattern patternTemp = Pattern.compile("!(.*?)!");
        Matcher matcherTemp = patternTemp.matcher(condition);
        while (matcherTemp.find()) {
            String midAttri = matcherTemp.group(0);
            String value = operaExpression(midAttri);
            // Quotes from the JSON result are removed here before parsing.
            double value0 = convertStringToJava(value);
            String stringValue = MathUtils.formatRound(value0, roundMethdod[0], Integer.parseInt(roundMethdod[1]));
            condition = condition.replace(midAttri, stringValue + "");
        }

        return condition;
    }

    /**
     * Every !...! span is evaluated, but only the last result is returned; the result is null when
     * the text has none.
     */
    private String operEngineStrs(String condition) {
        Pattern patternTemp = Pattern.compile("!(.*?)!");
        Matcher matcherTemp = patternTemp.matcher(condition);
        String value = null;
        while (matcherTemp.find()) {
            value = invoke(matcherTemp.group(1));
        }
        return value;
    }

    /**
     * 引擎反射调用
     *
     * @param condition 所有的括号内的表达式
     * @return 处理好所有引擎表达式返回值
     */
    private String invoke(String condition) {
        // Returns null when the text is empty. Text without an "_e" engine function, or any text
        // when the engine class did not load, is returned unchanged. If the reflective call fails,
        // the input text is also returned as it is.
        if (!StringUtils.isEmpty(condition)) {
            if (clazz != null && condition.contains("_e")) {
                try {
                    //解析函数名和参数
                    int brack = condition.indexOf("(");
                    // The function name is the text before the first parenthesis; the arguments
                    // are the text between it and the final character, which is taken to be the
                    // closing parenthesis.
                    String funcName = condition.substring(0, condition.indexOf("("));
                    String parasStr = condition.substring(brack);
                    if (parasStr.length() >= 2) {
                        parasStr = parasStr.substring(1, parasStr.length() - 1);
                    }

                    Object[] objs = operParasStr(parasStr);
                    // Argument types are mapped to the primitive or array types of the engine
                    // method signature: Double to double, double[] stays, Boolean to boolean.
                    Class[] parasType = new Class[objs.length];
                    for (int i = 0; i < objs.length; i++) {
                        String parasTypeName = objs[i].getClass().getSimpleName();

                        if (parasTypeName.equals("Double")) {
                            parasType[i] = double.class;
                        } else if (parasTypeName.equals("double[]")) {
                            parasType[i] = double[].class;
                        } else if (parasTypeName.equals("Object[]")) {
                            // A [[...]] argument comes from Gson as lists of Doubles; each pair is
                            // turned into a double[2] and the parameter type becomes Object[].
                            Object[] para = (Object[]) objs[i];
                            Object[] obs1 = new Object[para.length];

                            for (int j = 0; j < para.length; j++) {
                                ArrayList arr = (ArrayList) para[j];
                                Double d0 = (Double) arr.get(0);
                                Double d1 = (Double) arr.get(1);
                                double[] db = new double[2];
                                db[0] = d0;
                                db[1] = d1;

                                obs1[j] = db;
                            }

                            objs[i] = obs1;

                            parasType[i] = Object[].class;
                        } else if (parasTypeName.equals("Boolean")) {
                            parasType[i] = boolean.class;
                        }
                    }

                    // getMethod needs an exact public signature; a new engine instance is created
                    // through its no-arg constructor for each call.
                    Method method = clazz.getMethod(funcName, parasType);
                    Object value = method.invoke(clazz.newInstance(), objs);
                    // The result is returned as JSON text, so a numeric result comes back as text
                    // such as 2.5.
                    return gson.toJson(value);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                return condition;
            }
        } else {
            return null;
        }
        return condition;
    }

    /**
     * Splits an argument list in three passes: nested [[...]] groups first, so the single-bracket
     * pass cannot cut into them, then [...] groups, then the remaining comma-separated values.
     */
    private Object[] operParasStr(String parasStr) {
        //双精度数组
        Pattern patt = Pattern.compile("\\[\\[(.*?)\\]\\]");
        Matcher matcher = patt.matcher(parasStr);
        List<Object[]> listDoubleArr = new ArrayList<>();
        while (matcher.find()) {
            String group = matcher.group(0);

            //得到字符串进行转化
            Object[] doubleArr = gson.fromJson(group, Object[].class);
            listDoubleArr.add(doubleArr);

            // Each group is replaced by a placeholder so that its inner commas do not break the
            // final split; placeholders are restored in the order found.
            parasStr = parasStr.replace(group, "D_A");//填充
        }

        //双精度
        patt = Pattern.compile("\\[(.*?)\\]");
        matcher = patt.matcher(parasStr);
        List<double[]> listDoubleDouble = new ArrayList<>();
        while (matcher.find()) {
            String group = matcher.group(0);

            //进行分割
            String doubles = matcher.group(1);
            double[] dbArr = parseDoubleStr(doubles);
            listDoubleDouble.add(dbArr);

            parasStr = parasStr.replace(group, "S_A");//填充
        }

        // Given 1,[2,3],true the result is 1.0, a double array of 2 and 3, and Boolean true.
        String[] arrs = parasStr.split(",");

        Object[] strList = new Object[arrs.length];
        int ordinaryIndex = -1;
        int arrIndex = -1;
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i].equals("S_A")) {
                ordinaryIndex++;
                strList[i] = listDoubleDouble.get(ordinaryIndex);
            } else if (arrs[i].contains("D_A")) {
                arrIndex++;
                strList[i] = listDoubleArr.get(arrIndex);
            } else {
                if (arrs[i].trim().equals("false")) {
                    strList[i] = false;
                } else if (arrs[i].trim().equals("true")) {
                    strList[i] = true;
                } else {
                    // Other entries are evaluated as arithmetic, so 2*3 becomes 6.0.
                    strList[i] = convertStringToJava(arrs[i]);
                }
            }
        }
        return strList;
    }

    /**
     * 引擎对应字符串求值
     */
    private double convertStringToJava(String value) {
        // Null gives 0; otherwise all double quotes are removed and the text is parsed and
        // evaluated by ExpressionTree, with both eval arguments null. A parse error propagates to
        // the caller.
        if (null == value) {
            return 0;
        }
        String valueStr = value;
        if (valueStr.contains("\"")) {
            valueStr = valueStr.replaceAll("\"", "");
        }
        Expression item = ExpressionTree.parse(valueStr);
        return item.eval(null, null);
    }

    /**
     * Entries that are blank after trimming stay 0.
     */
    private double[] parseDoubleStr(String doubles) {
        String[] arrStr = doubles.split(",");
        double[] dbArr = new double[arrStr.length];
        for (int i = 0; i < arrStr.length; i++) {
            if (arrStr[i].trim() != null && arrStr[i].trim().length() > 0) {
                dbArr[i] = convertStringToJava(arrStr[i].trim());
            }
        }
        return dbArr;
    }

    private Class<?> dynamicLoad() {
        // The dex is copied from assets only when the target file is absent, so an existing copy
        // is reused.
        if (!AppPaths.ENGINE_DEX_FILE.exists()) {
            copyEngine();
        }
        final File tmpDir = AppContext.getContext().getDir("dex", 0);

        // The optimized output goes to the app's private dex directory, and the parent is the
        // system loader's parent, so the engine resolves platform classes but not the app's own
        // classes.
        DexClassLoader loader = new DexClassLoader(
                AppPaths.ENGINE_DEX_FILE.getAbsolutePath(), //apk
                tmpDir.getAbsolutePath(), //optimizedDirectory
                null, //librarySearchPath
                ClassLoader.getSystemClassLoader().getParent());
        Class<?> dexObjClass = null;//得到Class
        try {
            dexObjClass = loader.loadClass("com.calvivik.core.android.engine.EBTEngine");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return dexObjClass;

    }

    /**
     * Copies the bundled asset to ENGINE_DEX_PATH in 1 KB chunks; an IOException is printed and
     * leaves whatever was written.
     */
    private void copyEngine() {
        try {
            AssetManager assets = AppContext.getContext().getResources().getAssets();
            InputStream is = assets.open("engine_dex.jar");

            File dexFile = new File(AppPaths.ENGINE_DEX_PATH);
            FileOutputStream out = new FileOutputStream(dexFile);

            int byteCount;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, ending the copy.
            while ((byteCount = is.read(buffer)) != -1) {
                out.write(buffer, 0, byteCount);
            }
            out.flush();
            out.close();
            is.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 字符串去除回车换行
     */
    private String filterSpeCharacters(String midMethdodStr1) {
        // Null or empty text is returned as it is; carriage returns and line feeds are removed so
        // a multi-line TempVar script splits cleanly on semicolons.
        if (StringUtils.isEmpty(midMethdodStr1)) {
            return midMethdodStr1;
        }

        midMethdodStr1 = midMethdodStr1.replace("\r", "");
        midMethdodStr1 = midMethdodStr1.replace("\n", "");

        return midMethdodStr1;
    }


    /**
     * 获取图例位置
     */
    public synchronized Object[] getBenefitData(String key) {
        // Only area benefits give points; other types return null, as does any exception such as
        // an unknown key or text that is not a JSON array.
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(key);
            if (InsuranceFieldUtil.isAreabenefit(pnm.geteDataType())) {
                String expression = ((EAreaBenefit) pnm.getEBTValue()).getExpression();

                // An expression that is entirely in $name$ form reads the stored TempVar text;
                // both branches parse a JSON array of pairs, so [[0,1000],[10,2000]] gives two
                // double[2] points.
                if (expression.matches("\\$(.*?)\\$")) {//中间变量数据取法
                    String midName = expression.replace("$", "");
                    String value = midPara.get(midName);
                    Object[] points = gson.fromJson(value, Object[].class);
                    //将value转为数组
                    Object[] temp = points;
                    points = new Object[temp.length];
                    for (int i = 0; i < temp.length; i++) {
                        List<Double> dObjs = (List<Double>) temp[i];
                        double d0 = dObjs.get(0);
                        double d1 = dObjs.get(1);
                        double[] dbArr = new double[]{d0, d1};
                        points[i] = dbArr;
                    }

                    return points;
                } else {//表达式数据取法
                    // Other expressions are evaluated through the full pipeline, whose result must
                    // be the JSON text of the point array.
                    String str = operaExpression(expression);
                    Object[] points = gson.fromJson(str, Object[].class);
                    //将value转为数组
                    Object[] temp = points;
                    points = new Object[temp.length];
                    for (int i = 0; i < temp.length; i++) {
                        List<Double> dObjs = (List<Double>) temp[i];
                        double d0 = dObjs.get(0);
                        double d1 = dObjs.get(1);
                        double[] dbArr = new double[]{d0, d1};
                        points[i] = dbArr;
                    }

                    return points;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        return null;
    }

    /**
     * 获取责任描述
     */
    public synchronized String getDictation(String key) {
        // Area and umbrella benefits evaluate their !...! parts; other types, and an unknown key
        // whose lookup throws, give the empty string.
        String dictation = "";
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(key);
            if (InsuranceFieldUtil.isAreabenefit(pnm.geteDataType())) {
                dictation = ((EAreaBenefit) pnm.getEBTValue()).getDictation();
                //责任描述操作
                if (!StringUtils.isEmpty(dictation)) {
                    dictation = operateBenifitDesc(dictation);
                }
            } else if (InsuranceFieldUtil.isUmbrellaBenefit(pnm.geteDataType())) {
                dictation = ((EUmbrellaBenefit) pnm.getEBTValue()).getDictation();
                //责任描述操作
                if (!StringUtils.isEmpty(dictation)) {
                    dictation = operateBenifitDesc(dictation);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "FieldName=========== " + key + "=====" + e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }

        return dictation;
    }

    /**
     * 获取term
     */
    public synchronized String getTermText(String key) {
        // Same flow as getDictation, using each benefit's term text.
        String termText = "";
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(key);
            if (InsuranceFieldUtil.isAreabenefit(pnm.geteDataType())) {
                termText = ((EAreaBenefit) pnm.getEBTValue()).getTermText();
                //责任描述操作
                if (!StringUtils.isEmpty(termText)) {
                    termText = operateBenifitDesc(termText);
                }
            } else if (InsuranceFieldUtil.isUmbrellaBenefit(pnm.geteDataType())) {
                termText = ((EUmbrellaBenefit) pnm.getEBTValue()).getTermText();
                //责任描述操作
                if (!StringUtils.isEmpty(termText)) {
                    termText = operateBenifitDesc(termText);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "FieldName=========== " + key + "=====" + e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }

        return termText;
    }

    /**
     * Returns a new list on each call holding every controller-type node.
     */
    public List<PolicyNodeMeta> getControllerNode() {
        List<PolicyNodeMeta> resultNodeMeta = new ArrayList<PolicyNodeMeta>();

        try {
            List<PolicyNodeMeta> policyList = this.policyProtoType.getPNMList();

            for (int i = 0; i < this.policyProtoType.getPNMList().size(); i++) {
                if (InsuranceFieldUtil.isController(policyList.get(i).geteDataType())) {
                    resultNodeMeta.add(policyList.get(i));
                }
            }

            // Sorted by display weight, ascending.
            Collections.sort(resultNodeMeta, new Comparator<PolicyNodeMeta>() {
                @Override
                public int compare(PolicyNodeMeta arg0, PolicyNodeMeta arg1) {
                    return Integer.valueOf(((EController) arg0.getEBTValue()).getDisplayWeight()).compareTo(Integer.valueOf(((EController) arg1.getEBTValue()).getDisplayWeight()));
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return resultNodeMeta;
    }

    public List<PolicyNodeMeta> getAreaBenefitList() {
        // The same list object is cleared and refilled by resetData, so a caller holding it sees
        // the new contents.
        return areaBenefitList;
    }

    public List<PolicyNodeMeta> getUmbrellaBenefitList() {
        return umbrellaBenefitList;
    }

    /**
     * 控制项排列处理
     */
    private void JudgeControllersEnable(int leaf) {
        // Recomputes the enable states of every level after leaf; -1 covers all levels.
        for (int i = leaf + 1; i < GLOBAL_Rate_Facts_Name.length; i++) {
            setControllerEnable(i);//为该控制项设属性
        }
    }

    private void setControllerEnable(int level) {
        // The top offset is the sum of the selected offsets of the levels above, so only
        // combinations under the current selections are checked.
        JudgeControlEnable(level, getTopOffset(level));
    }

    private void setIndexByValue(EController controller, double value1) {
        double[] items = controller.getItems();
        int selectedIndex = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == value1) {
                selectedIndex = i;
                break;
            }
        }
        controller.setSelectedIndex(selectedIndex);
    }

    /**
     * 当前选中组合无费率时，在所有控制项索引组合中查找有费率的组合，并按该组合重新设置各控制项的选中索引
     */
    private void jump2Enabled(int levelChange) {
        // Searches the old row for a positive-rate index combination under the changed level and
        // selects it.
        int[][] ctrItemIdx = new int[listControllers.size()][]; //各控制项的索引数组
        //遍历初始化被选中的数值
        for (int i = 0; i < listControllers.size(); i++) {
            EController controller = listControllers.get(i);
            int[] items = new int[controller.getItems().length];
            for (int j = 0; j < controller.getItems().length; j++) {
                items[j] = j;
            }
            ctrItemIdx[i] = items;
        }
        // Each key is paired with rateRow at the same position, so the key order from
        // combineIndexKeys has to follow the row's offset layout.
        String[] values = MathUtils.combineIndexKeys(ctrItemIdx);
        HashMap<String, Double> hashValues = new HashMap<>(); //把这些值放进hashmap
        for (int i = 0; i < values.length; i++) {
            hashValues.put(values[i], rateRow[i]); //Hash
        }
        String strCompareTemp = "";
        // The prefix holds the selected indexes of the levels above and of the changed level; the
        // last level gets no trailing underscore because nothing follows it.
        String topValueStr = levelChange == 0 ? "" : getTopIndexStr(listControllers, levelChange);
        if (levelChange == listControllers.size() - 1) {
            strCompareTemp = topValueStr + listControllers.get(levelChange).getSelectedIndex();
        } else {
            strCompareTemp = topValueStr + listControllers.get(levelChange).getSelectedIndex() + "_";
        }


        Set<Map.Entry<String, Double>> entries = hashValues.entrySet();
        Iterator<Map.Entry<String, Double>> iterator = entries.iterator();
        String matchKey = "";
        while (iterator.hasNext()) {
            Map.Entry<String, Double> next = iterator.next();
            String key = next.getKey();
            double rate = next.getValue();
            if (key.startsWith(strCompareTemp) && rate > 0) {
                matchKey = key;
                break;
            }
        }
        //重新选出有效值
        if (TextUtils.isEmpty(matchKey)) {
            // Fallback: keep only level 0's selected index and take any positive-rate combination;
            // if none exists, the selections stay as they are.
            String topValuePattern = listControllers.get(0).getSelectedIndex() + "";
            for (int i = 1; i < listControllers.size(); i++) {
                topValuePattern = topValuePattern + "_" + "\\d+";
            }

            Pattern patt = Pattern.compile(topValuePattern);

            for (Map.Entry<String, Double> mEntry : entries) {
                String key = mEntry.getKey();
                double rate = mEntry.getValue();
                Matcher matcher = patt.matcher(key);
                if (matcher.matches() && rate > 0) {
                    matchKey = key;
                    setEnableStateByIndexs(ctrItemIdx, matchKey);
                    break;
                }

            }

            return;
        } else {
            setEnableStateByIndexs(ctrItemIdx, matchKey);
        }
    }

    /**
     * Each entry of ctrItemIdx equals its position, so each key segment maps to the same index;
     * key 1_0_2 selects indexes 1, 0 and 2.
     */
    private void setEnableStateByIndexs(int[][] ctrItemIdx, String key) {
        int[] selectedIndexes = new int[ctrItemIdx.length];

        String[] enableStrs = key.split("_");
        for (int i = 0; i < enableStrs.length; i++) {
            int enableValue = Integer.valueOf(enableStrs[i]).intValue();

            int[] ctrItems = ctrItemIdx[i];
            for (int j = 0; j < ctrItems.length; j++) {
                if (enableValue == ctrItems[j]) {
                    selectedIndexes[i] = j;
                    break;
                }
            }

        }

        for (int i = 0; i < listControllers.size(); i++) {
            EController controller = listControllers.get(i);
            controller.setSelectedIndex(selectedIndexes[i]);

        }
    }

    /**
     * 在当前控制项中按自动选择方向查找有费率的选项，找不到则取第一个有效项，仍无费率时向前一个控制项跳转
     */
    private void jumpToEnable2(int leafIndex) {
        // Moves the selection at leafIndex to an item with a positive rate.
        if (leafIndex >= listControllers.size()) return;
        EController controller = listControllers.get(leafIndex);
        int selectedIndex = controller.getSelectedIndex();
        int size = controller.getItems().length;
        // L scans lower indexes downward from the current one; any other value scans upward. The
        // first positive rate ends the search.
        if ("L".equals(controller.getAutoSelLogic())) {
            int lastIndex = selectedIndex - 1;
            for (int i = lastIndex; i >= 0; i--) {
                controller.setSelectedIndex(i);
                double rate = getRateMain();
                if (rate > 0)
                    return;
            }
        } else {
            for (int i = selectedIndex + 1; i < size; i++) {
                controller.setSelectedIndex(i);
                double rate = getRateMain();
                if (rate > 0)
                    return;
            }
        }
        // With no positive rate in that direction, the first enabled item from the last
        // JudgeControlEnable pass is selected.
        int[] enableList = ctrlEnableMap.get(leafIndex);//如果在这些选项无法搜索到正确的包,直接取有效值第一项
        if (enableList != null) {
            for (int i = 0; i < enableList.length; i++) {
                if (enableList[i] > 0) {
                    controller.setSelectedIndex(i);
                    break;
                }
            }
        }
        // If that still has no rate, jumpPre tries the previous level.
        double subRes = getRateMain();
        if (subRes <= 0) {
            subRes = jumpPre(leafIndex - 1);//递归向前跳转
        }
        // On total failure only this controller goes back to its starting index; changes jumpPre
        // made to earlier levels remain.
        if (subRes <= 0) {//搜索不到正确的包
            controller.setSelectedIndex(selectedIndex);
        }

    }

    private double jumpPre(int level) {
        // Returns 0 for an out-of-range level or for SexSet, which is never changed here.
        if (level < 0 || level >= listControllers.size()) return 0;

        double lastRes = 0;

        if ("SexSet".equalsIgnoreCase(GLOBAL_Rate_Facts_Name[level])) {//性别控制项不再向前跳转
            return 0;
        }

        int[] enableList = ctrlEnableMap.get(level);
        EController item = listControllers.get(level);
        if (enableList != null) {
            // Only the first enabled item is tried: after selecting it, the deeper levels are
            // recomputed and, without a positive rate, the next level moves to its first enabled
            // item and that rate is returned.
            for (int i = 0; i < enableList.length; i++) {
                if (enableList[i] > 0) {
                    item.setSelectedIndex(i);
                    JudgeControllersEnable(level);//重置后续控制项
                    lastRes = getRateMain();
                    if (lastRes > 0) {
                        break;
                    }
                    //不可用,跳到有效值
                    EController nextController = listControllers.get(level + 1);//向下推进
                    // The next level's enable array comes from the JudgeControllersEnable call
                    // just above.
                    int[] nextEnableList = ctrlEnableMap.get(level + 1);

                    if (nextEnableList != null) {
                        for (int j = 0; j < nextEnableList.length; j++) {
                            if (nextEnableList[j] > 0) {
                                nextController.setSelectedIndex(j);
                                lastRes = getRateMain();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return lastRes;
    }

    /**
     * 更新投保数据
     */
    private void updateCoverageOrPremium() {
        //用费率文件算保额/保费
        double rateMain = getRateMain();
        // With a base-coverage table or a coverage tied to a controller, the rate is the premium
        // itself; otherwise premium = coverage × rate / cUnitValue, so 100000 × 1.2 / 1000 =
        // 120.00, rounded half-up to 2 decimals.
        if (cPCalculateMode) {
            double premium = 0;
            if (nodeRateTableBaseCoverage != null || coverageUseAnotherFieldname != null) {
                premium = rateMain;
            } else {
                premium = ((EDouble) coverageNode.getEBTValue()).getValue() * rateMain / cUnitValue;
            }

            BigDecimal result = new BigDecimal(premium);
            premium = result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (premiumNode != null) {//保费字段存在才有对保费赋值
                ((EDouble) premiumNode.getEBTValue()).setValue(premium);
                defaultPremium = premium;
            }
        } else {
            double coverage;
            // Coverage = premium × rate / pUnitValue, so 1000 × 50 / 100 = 500.00; this branch
            // reads premiumNode directly, so it must exist.
            coverage = ((EDouble) premiumNode.getEBTValue()).getValue() * rateMain / pUnitValue;


            BigDecimal result = new BigDecimal(coverage);
            coverage = result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (coverageNode != null) {//保额字段存在才有对保额赋值
                ((EDouble) coverageNode.getEBTValue()).setValue(coverage);
                defaultCoverage = coverage;
            }
        }
    }

    /**
     * Item counts 2, 3 and 4 give offsets 0 and 12 at level 0, 0, 4 and 8 at level 1; selecting
     * indexes 1 and 2 gives 12 + 8 = 20 as the top offset for level 2.
     */
    private int getTopOffset(int level) {
        int topSumOffset = 0;
        for (int i = 0; i < level; i++) {
            int controllerIndex = listControllers.get(i).getSelectedIndex();
            int offset = listOffsetsMap.get(i + "")[controllerIndex]; //获取偏移
            topSumOffset = topSumOffset + offset;
        }
        return topSumOffset;
    }

    /**
     * 获取PNM默认数据
     */
    public Object getNodeValue(String fieldName) {
        // Returns the node's raw value object, or null for an empty name, a missing prototype or
        // an unknown field.
        if (StringUtils.isEmpty(fieldName)) return null;

        if (policyProtoType == null) return null;

        PolicyNodeMeta pnMNode = policyProtoType.getNodeByFieldName(fieldName);
        if (pnMNode == null) {
            return null;
        } else {
            return pnMNode.getEBTValue();
        }
    }

    public String getTermURL() {
        // Path built from the product ids and cached in the field; if building it throws, the
        // previously cached value is returned. The two URL getters below work the same way.
        try {
            String companyId = product.CompanyId + "";
            String productId = product.ProductId + "";
            policyTermURL = ProductPaths.getTermPath(companyId, productId);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return policyTermURL;
    }

    public String getListURL() {
        try {
            String companyId = product.CompanyId + "";
            String productId = product.ProductId + "";
            chapterURL = ProductPaths.getListPath(companyId, productId);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return chapterURL;
    }

    public String getRuleURL() {
        try {
            String companyId = product.CompanyId + "";
            String productId = product.ProductId + "";
            purchaseRuleURL = ProductPaths.getRulePath(companyId, productId);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return purchaseRuleURL;
    }

    public String[] getPictureURL() {
        // Keeps the previous value, null at first, when the node is absent.
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("catloguePictureURL");
            if (pnm != null) {
                catloguePictureURL = ((EStringArray) pnm.getEBTValue()).getValue();
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return catloguePictureURL;
    }

    public double getCoverage() {
        // The stored coverage is rounded by roundMethdod and the formatted text parsed back to a
        // double.
        if (coverageNode == null) return 0;
        double coverage0 = ((EDouble) coverageNode.getEBTValue()).getValue();
        String coverageStr = MathUtils.formatRound(coverage0, roundMethdod[0], Integer.parseInt(roundMethdod[1]));
        return Double.valueOf(coverageStr);
    }

    public double getPremium() {
        if (premiumNode == null) return 0;
        double premium0 = ((EDouble) premiumNode.getEBTValue()).getValue();
        String premiumStr = MathUtils.formatRound(premium0, roundMethdod[0], Integer.parseInt(roundMethdod[1]));
        return Double.valueOf(premiumStr);
    }

    public double[] getInitCoverage() {
        // Returns default, min, max and step; CMultipleMin 1 and CMultipleMax 50 with CUnitValue
        // 10000 give 10000 and 500000. Any failure leaves the remaining entries at 0.
        double[] corArr = new double[4];
        try {
            double max = 0, min = 0, step = 0;
            double unit = 0;

            //保额单位
            PolicyNodeMeta unitNode = policyProtoType.getNodeByFieldName("CUnitValue");
            if (unitNode != null) {
                unit = ((EDouble) unitNode.getEBTValue()).getValue();
            }

            double coverageUnit = unit;

            //保额最小倍数
            PolicyNodeMeta minNode = policyProtoType.getNodeByFieldName("CMultipleMin");
            int multipleMin = minNode != null ? ((EInt) minNode.getEBTValue()).getValue() : 0;

            //保额最大倍数
            PolicyNodeMeta maxNode = policyProtoType.getNodeByFieldName("CMultipleMax");
            int multipleMax = maxNode != null ? ((EInt) maxNode.getEBTValue()).getValue() : 0;

            //保额步长倍数
            PolicyNodeMeta stepNode = policyProtoType.getNodeByFieldName("CMultipleStep");
            double multipleStep = stepNode != null ? ((EDouble) stepNode.getEBTValue()).getValue() : 0;

            double defaultCoverage = Double.parseDouble(MathUtils.formatRound(this.defaultCoverage, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            min = Double.parseDouble(MathUtils.formatRound(multipleMin * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            max = Double.parseDouble(MathUtils.formatRound(multipleMax * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            step = Double.parseDouble(MathUtils.formatRound(multipleStep * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));

            // When coverage is tied to a controller, the default is the unrounded defaultCoverage
            // times the unit; otherwise it is the rounded defaultCoverage.
            corArr[0] = coverageUseAnotherFieldname != null ? this.defaultCoverage * coverageUnit : defaultCoverage;
            corArr[1] = min;
            corArr[2] = max;
            corArr[3] = step;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return corArr;
    }

    public double[] getInitPreminum() {
        // Same as getInitCoverage but from the P-prefixed nodes, and the default premium is never
        // scaled by the unit.
        double[] preArr = new double[4];
        try {
            double max = 0, min = 0, step = 0;
            double unit = 0;

            //保费单位
            PolicyNodeMeta unitNode = policyProtoType.getNodeByFieldName("PUnitValue");
            if (unitNode != null) {
                unit = ((EDouble) unitNode.getEBTValue()).getValue();
            }

            double coverageUnit = unit;

            //保费最小倍数
            PolicyNodeMeta minNode = policyProtoType.getNodeByFieldName("PMultipleMin");
            int multipleMin = minNode != null ? ((EInt) minNode.getEBTValue()).getValue() : 0;

            //保费最大倍数
            PolicyNodeMeta maxNode = policyProtoType.getNodeByFieldName("PMultipleMax");
            int multipleMax = maxNode != null ? ((EInt) maxNode.getEBTValue()).getValue() : 0;

            //保费步长倍数
            PolicyNodeMeta stepNode = policyProtoType.getNodeByFieldName("PMultipleStep");
            double multipleStep = stepNode != null ? ((EDouble) stepNode.getEBTValue()).getValue() : 0;

            double defaultPremium = Double.parseDouble(MathUtils.formatRound(this.defaultPremium, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            min = Double.parseDouble(MathUtils.formatRound(multipleMin * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            max = Double.parseDouble(MathUtils.formatRound(multipleMax * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));
            step = Double.parseDouble(MathUtils.formatRound(multipleStep * coverageUnit, roundMethdod[0], Integer.parseInt(roundMethdod[1])));

            // Each value is rounded by roundMethdod before it is returned.
            preArr[0] = defaultPremium;
            preArr[1] = min;
            preArr[2] = max;
            preArr[3] = step;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return preArr;
    }

    public boolean getCKeyboardAllowed() {
        // False when the node is absent or its value cannot be read; getPKeyboardAllowed works the
        // same way.
        try {
            PolicyNodeMeta keyBoard = policyProtoType.getNodeByFieldName("CKeyboardAllowed");
            if (keyBoard != null) {
                EBoolean keyBoard1 = (EBoolean) keyBoard.getEBTValue();
                return keyBoard1.getValue();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean getPKeyboardAllowed() {
        try {
            PolicyNodeMeta keyBoard = policyProtoType.getNodeByFieldName("PKeyboardAllowed");
            if (keyBoard != null) {
                EBoolean keyBoard1 = (EBoolean) keyBoard.getEBTValue();
                return keyBoard1.getValue();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean[] getPInputMaxAndMinAllowed() {
        // Defaults are true and true; a missing lower node throws before either is read, while a
        // missing upper node keeps only the lower value. getCInputMaxAndMinAllowed below does the
        // same for the C nodes.
        boolean[] isDraggable = new boolean[]{true, true};
        try {
            PolicyNodeMeta lowernode = policyProtoType.getNodeByFieldName("PLowerLimitedAuto");
            isDraggable[0] = ((EBoolean) lowernode.getEBTValue()).getValue();
            PolicyNodeMeta uppernode = policyProtoType.getNodeByFieldName("PUpperLimitedAuto");
            isDraggable[1] = ((EBoolean) uppernode.getEBTValue()).getValue();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return isDraggable;
    }

    public boolean[] getCInputMaxAndMinAllowed() {
        boolean[] isDraggable = new boolean[]{true, true};
        try {
            PolicyNodeMeta lowernode = policyProtoType.getNodeByFieldName("CLowerLimitedAuto");
            isDraggable[0] = ((EBoolean) lowernode.getEBTValue()).getValue();
            PolicyNodeMeta uppernode = policyProtoType.getNodeByFieldName("CUpperLimitedAuto");
            isDraggable[1] = ((EBoolean) uppernode.getEBTValue()).getValue();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return isDraggable;
    }

    /**
     * True when there is no CoverageUseAnotherFieldName node; isFenshu returns the opposite.
     */
    public boolean isDisCoverage() {
        return coverageUseAnotherFieldname == null;
    }

    private int getListIndex(List<String> arr, String field) {
        if (arr == null) return -1;
        if (field == null) return -1;
        for (int i = 0; i < arr.size(); i++) {
            if (field.equals(arr.get(i))) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isInController(String controllerName) {
        boolean isInTree = false;
        // Searches only the factors after the row factor, so the first GetRate name reports false.
        for (int j = 0; j < GLOBAL_Rate_Facts_Name.length; j++) {
            if (GLOBAL_Rate_Facts_Name[j].equals(controllerName)) {
                isInTree = true;
                break;
            }
        }
        return isInTree;
    }


    protected int getControllerIndex(String controllerName) {
        // Unlike getCurrLevel, a name not found gives -1 rather than 0.
        int leaf = -1;
        for (int j = 0; j < GLOBAL_Rate_Facts_Name.length; j++) {
            if (GLOBAL_Rate_Facts_Name[j].equals(controllerName)) {
                leaf = j;
                break;
            }
        }
        return leaf;
    }

    /**
     * 数组打印
     */
    protected void print(Object[] obs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < obs.length; i++) {
            sb.append(gson.toJson(obs[i]));
        }
    }

    //输出json数据到testJson目录
    private void writeTestJson(String outStr, boolean isDebug) {
        // Creates the testJson directory under DATA_DIR on every call, but writes the
        // companyId_productId file only when isDebug is true.
        try {
            String companyId = product.CompanyId + "";
            String productId = product.ProductId + "";

            String fileName = companyId + "_" + productId;

            String state_dir = AppPaths.DATA_DIR;
            String testJsonStr = "testJson";
            String testJsonPath = state_dir + File.separator + testJsonStr;

            File file = new File(testJsonPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            String filePath = testJsonPath + File.separator + fileName;
            if (isDebug) {
                RandomFiles.writeStringToFile(filePath, outStr);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private String getJsonByLocal() {
        // Returns an empty string if reading or decrypting fails.
        String jsonStr = "";

        if (this.policyData == null) {
            this.policyData = new PolicyData();
        }

        try {
            String companyId = product.CompanyId + "";
            String productId = product.ProductId + "";

            String jsonPath = ProductPaths.getJsonPath(companyId, productId);

            FileOperations fileOperations = new FileOperations();
            // The stored product JSON is decrypted with the device id as key.
            jsonStr = fileOperations.readDecryptedText(jsonPath, uniqueDeviceId);

            writeTestJson(jsonStr, false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return jsonStr;
    }


    @Deprecated
    private String getJsonStr(String jsonPath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String jsonStr = "";
        try {
            InputStream in = new FileInputStream(new File(jsonPath));

            int readCnt;
            byte[] buffer = new byte[1024];// 输入流读写的缓存
            while (true) {
                if ((readCnt = in.read(buffer)) == -1) break;

                bytes.write(buffer, 0, readCnt);
            }

            bytes.close();
            in.close();
            jsonStr = new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonStr;
    }

    public synchronized void setControllerSelectedIndexByFieldName(String controllerName, int index) {
        // Ignores a null name, an out-of-range index or an unknown field.
        if (controllerName == null || index < 0) return;

        PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(controllerName);
        if (pnm == null) return;

        EController controller = (EController) pnm.getEBTValue();
        if (index >= controller.getItems().length || index < 0) return;

        controller.setSelectedIndex(index);

        // When the changed controller is the one coverage follows, coverage takes its new value
        // before the rates are recomputed.
        if (coverageUseAnotherFieldname != null && controllerName.equalsIgnoreCase(((EString) coverageUseAnotherFieldname.getEBTValue()).getValue().replace("<", "").replace(">", ""))) {
            ((EDouble) coverageNode.getEBTValue()).setValue(controller.getSelectedValue());
        }

        // New layout: the level counts the row factor; an unpriced key makes jumpEnableSpec pick
        // the smallest values below, and computeSpecEnable then refreshes enable states from that
        // level down.
        if (isNewRate) {
            int currLevelSpec = getCurrLevelSpec(controllerName);
            double rate = getRateMain();
            if (rate <= 0) {
                jumpEnableSpec(currLevelSpec);
            }

            computeSpecEnable(currLevelSpec);
        } else {
            // Old layout: a controller outside GetRate maps to level 0; jump2Enabled runs before
            // the enable pass so that pass reflects the final selection.
            int currLevel = getCurrLevel(controllerName);
            double rate = getRateMain();
            if (rate <= 0) {
                jump2Enabled(currLevel);
            }
            JudgeControllersEnable(currLevel);//重置下级控制项
        }

        // Amounts and TempVar values are recomputed last so they use the settled selection.
        updateCoverageOrPremium();//设置保费或者保额
        initMidMeth();//重算中间变量
    }

    private File getDataLocal() {
        String companyId = product.CompanyId + "";
        String productId = product.ProductId + "";
        String dbPath = ProductPaths.getRateDbPath(companyId, productId);
        File dbFile = null;
        try {
            dbFile = new File(dbPath);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return dbFile;
    }

    public synchronized void setCoverage(double coverage) {
        // Sets coverage; in coverage-to-premium mode it also recomputes premium, and in the other
        // mode the premium is left alone.
        if (coverageNode != null) {
            ((EDouble) coverageNode.getEBTValue()).setValue(coverage);

            if (cPCalculateMode) {
                double rateMain = getRateMain() ;
                // Only a base-coverage table makes the rate the premium here; coverage × rate /
                // cUnitValue is used otherwise, rounded half-up to 2 decimals.
                double premium = nodeRateTableBaseCoverage == null ? ((EDouble) coverageNode
                        .getEBTValue()).getValue() * rateMain / cUnitValue : rateMain;

                BigDecimal result = new BigDecimal(premium);
                premium = result.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (premiumNode != null) {//保费字段存在才有对保费赋值
                    ((EDouble) premiumNode.getEBTValue()).setValue(premium);
                }
            }
            initMidMeth();
        }
    }

    public synchronized void setPremium(double premium) {
        // Sets premium; in premium-to-coverage mode it also recomputes coverage.
        if (premiumNode != null) {
            ((EDouble) premiumNode.getEBTValue()).setValue(premium);

            if (!cPCalculateMode) {
                double rateMain = getRateMain() ;
                // Premium 500, rate 20 and pUnitValue 100 give 100.00; with a base-coverage table,
                // coverage is pUnitValue × rate.
                double coverage = nodeRateTableBaseCoverage == null ? ((EDouble) premiumNode
                        .getEBTValue()).getValue() * rateMain / pUnitValue : pUnitValue * rateMain;

                BigDecimal bigDecimal = new BigDecimal(coverage);
                coverage = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (coverageNode != null) {//保额字段存在才有对保额赋值
                    ((EDouble) coverageNode.getEBTValue()).setValue(coverage);
                }
            }
            initMidMeth();
        }
    }


    public boolean isFenshu() {
        return !isDisCoverage();
    }

    public List<EBenefitAttachment> getEBenefitAttachments() {
        // Attachments are returned in node order.
        List<EBenefitAttachment> ebas = new ArrayList<EBenefitAttachment>();
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        try {
            for (int i = 0; i < nodes.size(); i++) {
                PolicyNodeMeta node = nodes.get(i);
                if (InsuranceFieldUtil.isEBenefitAttachment(node.geteDataType())) {
                    ebas.add(((EBenefitAttachment) node.getEBTValue()));
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return ebas;
    }

    public String getPolicyTermQRURL() {
        // The loop does not stop at a match, so the last PolicyTermQRURL node wins; empty string
        // when there is none.
        String policyTermQRURL = "";
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : nodes) {
                if (node != null && "PolicyTermQRURL".equalsIgnoreCase(node.getFieldName())) {
                    policyTermQRURL = ((EString) node.getEBTValue()).getValue();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return policyTermQRURL;
    }

    public InsuredPerson getInsuredPerson() {
        return this.insuredPerson;
    }

    public ProductInfo2 getProduct() {
        return product;
    }

    public PolicyProtoType getPolicyProtoType() {
        return this.policyProtoType;
    }

    public boolean getRateTblEnabled() {
        // Defaults to true when no RateTblEnabled node exists; the last matching node wins.
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        boolean isRateTblEnabled = true;
        try {
            for (PolicyNodeMeta node : nodes) {
                if (node != null && "RateTblEnabled".equalsIgnoreCase(node.getFieldName())) {
                    isRateTblEnabled = ((EBoolean) node.getEBTValue()).getValue();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isRateTblEnabled;
    }

    public String getNodeInstruct() {
        // Empty string when absent; the last NodeInstruct node wins.
        String nodeInstruct = "";
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : nodes) {
                if (node != null && "NodeInstruct".equalsIgnoreCase(node.getFieldName())) {
                    nodeInstruct = ((EString) node.getEBTValue()).getValue();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return nodeInstruct;
    }

    public PolicyNodeMeta getCoverageUseAnotherFieldname() {
        return coverageUseAnotherFieldname;
    }

    public boolean getCoverageDIF() {
        // False when absent; the last CoverageDIF node wins, and getPremiumDIF below does the same
        // for PremiumDIF.
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        boolean isCoverageDIF = false;
        try {
            for (PolicyNodeMeta node : nodes) {
                if (node != null && "CoverageDIF".equalsIgnoreCase(node.getFieldName())) {
                    isCoverageDIF = ((EBoolean) node.getEBTValue()).getValue();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isCoverageDIF;
    }

    public boolean getPremiumDIF() {
        List<PolicyNodeMeta> nodes = policyProtoType.getPNMList();
        boolean isPremiumDIF = false;
        try {
            for (PolicyNodeMeta node : nodes) {
                if (node != null && "PremiumDIF".equalsIgnoreCase(node.getFieldName())) {
                    isPremiumDIF = ((EBoolean) node.getEBTValue()).getValue();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isPremiumDIF;
    }

    public double[] getCPUnitValue() {
        // Coverage and premium units as read by initData; both are 0 before init().
        return new double[]{cUnitValue, pUnitValue};
    }

    public String[] getCPUnitStr() {
        // Entry 0 is CUnit text and entry 1 is PUnit text; an entry stays null when its node is
        // absent.
        String[] unitStr = new String[2];
        PolicyNodeMeta cuNode = policyProtoType.getNodeByFieldName("CUnit");
        if (cuNode != null) {
            EString cu = (EString) cuNode.getEBTValue();
            unitStr[0] = cu.getValue();
        }

        PolicyNodeMeta puNode = policyProtoType.getNodeByFieldName("PUnit");
        if (puNode != null) {
            EString pu = (EString) puNode.getEBTValue();
            unitStr[1] = pu.getValue();
        }

        return unitStr;

    }

    public String getProductFeature() {
        String productFeature = "";
        PolicyNodeMeta pfNode = policyProtoType.getNodeByFieldName("ProductFeature");
        if (pfNode != null) {
            EString pf = (EString) pfNode.getEBTValue();
            productFeature = pf.getValue();
        }
        return productFeature;
    }

    public PolicyNodeMeta getCoverageNode() {
        return coverageNode;
    }

    public PolicyNodeMeta getPremiumNode() {
        return premiumNode;
    }

    public PolicyNodeMeta getPolicyNodeMeta(String fieldName) {
        return policyProtoType.getNodeByFieldName(fieldName);
    }

    /**
     * 图例配置
     */
    public synchronized String getPictureCase() {
        // The PictureCase text has its !...! parts evaluated like benefit descriptions; empty
        // string when the node is missing.
        String expression = "";
        try {
            PolicyNodeMeta pictureNode = policyProtoType.getNodeByFieldName("PictureCase");
            if (pictureNode == null) return "";
            EString pictureExpression = (EString) pictureNode.getEBTValue();
            if (pictureExpression != null) {
                expression = operateBenifitDesc(pictureExpression.getValue());//Json中增加表达式处理函数
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return expression;
    }

    /**
     * 是否有控制保额（不同保额）
     */
    public PolicyNodeMeta getUseAnotherFieldNameValue() {
        // Returns the controller node coverage follows, or null when coverage is not tied to a
        // controller or the named node is missing.
        PolicyNodeMeta controllerNode = null;
        if (coverageUseAnotherFieldname != null) {
            //保额值与控制项值保持一致(coverageUseAnotherFieldname = <PIAge>因为有>和<所以不能直接用)
            String fieldName = ((EString) coverageUseAnotherFieldname.getEBTValue()).getValue().replace("<", "").replace(">", "");
            //从policyProtoTypes中读取
            controllerNode = policyProtoType.getNodeByFieldName(fieldName);
        }
        return controllerNode;
    }

    public boolean isCoverageHide() {
        // False when the CoverageHide node is absent.
        PolicyNodeMeta node = policyProtoType.getNodeByFieldName("CoverageHide");
        return node != null ? ((EBoolean) node.getEBTValue()).getValue() : false;
    }

    public String getPremiumReplaceName() {
        // Empty string when the PremiumReplaceName node is absent.
        PolicyNodeMeta premiumReplacePNM = policyProtoType.getNodeByFieldName("PremiumReplaceName");
        if (premiumReplacePNM != null) {
            return ((EString) premiumReplacePNM.getEBTValue()).getValue();
        }
        return "";
    }

    public String[] getRoundMethdod() {
        return roundMethdod;
    }

    public List<EController> getAllControllers() {
        // The live list of all GetRate controllers, row factor included; initData clears and
        // refills it.
        return this.listControllersAll;
    }

}
