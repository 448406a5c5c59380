/*
 * Turns a JSON response object into one ResTO subtype, chosen by which keys the object holds.
 * parseObject first checks error_code and error_msg; if they mark an error it returns a bare ResTO
 * carrying both. Otherwise it hands the object, or one of its arrays, to a private parser that
 * builds an OrderTO, MsgsTO, GamesTO, OrdersTO or UserTO. The private parsers share only the key
 * constants at the end of the class and read fields mostly through opt calls, so absent keys give
 * defaults instead of exceptions. The array parsers drop elements that are not JSON objects.
 */
package com.dorrevik.data;

import android.text.TextUtils;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.dorrevik.to.GameTO;
import com.dorrevik.to.GamesTO;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.MsgsTO;
import com.dorrevik.to.OrderTO;
import com.dorrevik.to.OrdersTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, only key constants, so one instance can parse any number of objects.
 */
public class ResParser implements JsonParser<ResTO> {

    /**
     * Returns the fixed tag "res" for the JsonParser contract, independent of any parsed object.
     */
    @Override
    public String getDataType() {
        return "res";
    }

    @Override
    public ResTO parseObject(JSONObject o) throws ParserException {
        ResTO result = null;
        // A missing error_code reads as -1 and a missing error_msg as null, so an object with
        // neither counts as success.
        int errorCode = o.optInt(error_code, -1);
        String errorMsg = o.optString(error_msg, null);
        // The response type is inferred from which keys are present
        if (errorCode <= 0 && errorMsg == null) {
            // Success needs errorCode at most 0 and no error_msg: {"error_code":0} passes, while
            // {"error_msg":"x"} alone takes the error branch with errorCode -1. Order keys are
            // checked first, so they win over any array keys present in the same object.
            if (o.has(order_no) || o.has(walletMoney)) {
                result = parseOrderTO(o);
            } else {
                // optJSONArray gives null when the key is missing or holds a non-array, so a
                // non-array "messages" value falls through to the next check.
                JSONArray msgArray = o.optJSONArray(messages);
                if (msgArray != null) {
                    result = parseMsgTO(msgArray);
                } else {
                    JSONArray gameArray = o.optJSONArray(goodgames);
                    if (gameArray != null) {
                        result = parseGameTO(gameArray);
                    } else {
                        JSONArray orderArray = o.optJSONArray(histories);
                        if (orderArray != null) {
                            result = parseOrdersTO(orderArray);
                        } else {
                            // Fallback: any successful object without the keys checked above is
                            // read as a user profile, even an empty object.
                            result = parseUserTO(o);
                        }
                    }
                }
            }
        } else {
            // The error result carries no payload, only the raw code and message.
            result = new ResTO();
            result.errorCode = errorCode;
            result.errorMsg = errorMsg;
        }
        return result;
    }

    /**
     * Builds a single order status; the flags are true only when the value equals 1, so 2 or a
     * missing key both give false, and missing strings stay null.
     */
    private ResTO parseOrderTO(JSONObject o) {
        OrderTO to = new OrderTO();
        to.walletMoney = o.optInt(walletMoney);
        to.haveUnpayOrder = o.optInt(HAVE_UNPAY_ORDER) == 1;
        to.havePayPassword = o.optInt(NEED_PAY_PASSWORD) == 1;
        to.orderNo = o.optString(order_no, null);
        to.payResult = o.optString(pay_reuslt, null);
        return to;
    }

    /**
     * Reads order history entries; unlike parseOrderTO, missing text fields become "" rather than
     * null.
     */
    private ResTO parseOrdersTO(JSONArray arr) {
        OrdersTO tos = new OrdersTO();
        tos.orderTOs = new ArrayList<OrderTO>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o;
            try {
                // getJSONObject throws for non-object elements, which the empty catch skips, so
                // the result can be shorter than the array: [{...}, 5] yields one order.
                o = arr.getJSONObject(i);
                OrderTO to = new OrderTO();
                to.walletMoney = o.optInt(walletMoney);
                to.payChannelName = o.optString(payChannelName, "");
                to.moneyAct = o.optString(moneyAct, "");
                to.time = o.optString(time, "");
                to.appName = o.optString(appName, "");
                to.orderNo = o.optString(orderNo, "");
                tos.orderTOs.add(to);
            } catch (JSONException e) {
            }
        }
        return tos;
    }

    /**
     * Collects messages in array order with the same skip-on-non-object rule as parseOrdersTO;
     * missing fields become "".
     */
    private ResTO parseMsgTO(JSONArray arr) {
        List<MsgTO> msgs = new ArrayList<MsgTO>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o;
            try {
                o = arr.getJSONObject(i);
                MsgTO to = new MsgTO();
                to.createdByInfo = o.optString(createdByInfo, "");
                to.createdDate = o.optString(createdDate, "");
                to.content = o.optString(content, "");
                to.createdAvatar = o.optString(createdAvatar, "");
                msgs.add(to);
            } catch (JSONException e) {
            }
        }
        MsgsTO tos = new MsgsTO();
        tos.msgs = msgs;
        return tos;
    }

    /**
     * Same pattern for the game list; star and size are kept as strings, not numbers.
     */
    private ResTO parseGameTO(JSONArray arr) {
        List<GameTO> tos = new ArrayList<GameTO>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o;
            try {
                o = arr.getJSONObject(i);
                GameTO to = new GameTO();
                to.logo = o.optString(logo, "");
                to.gameName = o.optString(gameName, "");
                to.description = o.optString(description, "");
                to.version = o.optString(version, "");
                to.url = o.optString(url, "");
                to.star = o.optString(star, "");
                to.size = o.optString(size, "");
                tos.add(to);
            } catch (JSONException e) {
            }
        }
        GamesTO to = new GamesTO();
        to.games = tos;
        return to;
    }

    /**
     * Builds a user profile, accepting two key spellings for several fields and preferring the
     * first: memberId over mid, member_pwd_question over pwd_question, is_bind_num over
     * bind_mobile. Fields whose keys are all absent keep UserTO's defaults.
     */
    private ResTO parseUserTO(JSONObject o) {
        UserTO to = new UserTO();
        if (o.has(memberId)) {
            to.mid = o.optLong(memberId);
        } else if (o.has(mid)) {
            to.mid = o.optLong(mid);
        }
        if (o.has(member_pwd_question)) {
            to.question = o.optString(member_pwd_question, null);
        } else if (o.has(pwd_question)) {
            to.question = o.optString(pwd_question, null);
        }
        // The question is URL-decoded as UTF-8, so "a%20b+c" becomes "a b c"; if the charset is
        // refused, the encoded text is kept.
        if (!TextUtils.isEmpty(to.question)) {
            try {
                to.question = URLDecoder.decode(to.question, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        // Unlike the question, a read or decode failure here leaves an empty name rather than the
        // raw value.
        if (o.has(username)) {
            try {
                to.userName = URLDecoder.decode(o.getString(username), "utf-8");
            } catch (UnsupportedEncodingException | JSONException e) {
                to.userName = "";
            }
        }
        if (o.has(nickname)) {
            try {
                to.nickName = URLDecoder.decode(o.getString(nickname), "utf-8");
            } catch (UnsupportedEncodingException | JSONException e) {
                to.nickName = "";
            }
        }
        // The binding flag is true only for the value 1.
        if (o.has(is_bind_num)) {
            to.isBindMobile = o.optInt(is_bind_num, 0) == 1;
        } else if (o.has(bind_mobile)) {
            to.isBindMobile = o.optInt(bind_mobile, 0) == 1;
        }
        // The remaining fields take fixed defaults when absent: null for strings, 0 for the money
        // amounts and created_date, -1 for level, false for pay_password.
        to.token = o.optString(token, null);
        to.memberNum = o.optString(member_num, null);
        to.icon = o.optString(avatar_url, null);
        to.consumeMoney = o.optDouble(consume_money, 0);
        to.chargeTime = o.optString(charge_time, null);
        to.lastLoginTimeStr = o.optString(last_login_time, null);
        to.consumeTime = o.optString(consume_time, null);
        to.isPayPassword = o.optInt(pay_password, 0) == 1;
        to.chargeMoney = o.optDouble(charge_money, 0);
        to.gender = o.optString(gender, null);
        to.level = o.optInt(level, -1);
        to.createdDate = o.optLong(created_date, 0);
        return to;
    }

    /**
     * JSON keys read by the parsers above; each constant's value equals its own name, spelling
     * included.
     */
    private static final String HAVE_UNPAY_ORDER = "HAVE_UNPAY_ORDER";
    private static final String NEED_PAY_PASSWORD = "NEED_PAY_PASSWORD";
    private static final String messages = "messages";
    private static final String walletMoney = "walletMoney";

    private static final String is_bind_num = "is_bind_num";
    private static final String member_num = "member_num";
    private static final String consume_money = "consume_money";
    private static final String pay_password = "pay_password";
    private static final String token = "token";
    private static final String member_pwd_question = "member_pwd_question";
    private static final String created_date = "created_date";
    private static final String username = "username";
    private static final String last_login_time = "last_login_time";

    private static final String avatar_url = "avatar_url";
    private static final String level = "level";
    private static final String charge_money = "charge_money";
    private static final String memberId = "memberId";
    private static final String consume_time = "consume_time";
    private static final String charge_time = "charge_time";
    private static final String gender = "gender";
    private static final String nickname = "nickname";
    private static final String bind_mobile = "bind_mobile";

    private static final String mid = "mid";
    private static final String pwd_question = "pwd_question";

    private static final String order_no = "order_no";
    private static final String pay_reuslt = "pay_reuslt";

    private static final String orderNo = "orderNo";
    private static final String appName = "appName";
    private static final String time = "time";
    private static final String moneyAct = "moneyAct";
    private static final String payChannelName = "payChannelName";

    private static final String createdByInfo = "createdByInfo";
    private static final String createdDate = "createdDate";
    private static final String content = "content";
    private static final String createdAvatar = "createdAvatar";

    private static final String goodgames = "goodgames";
    private static final String logo = "logo";
    private static final String gameName = "gameName";
    private static final String description = "description";
    private static final String version = "version";
    private static final String url = "url";
    private static final String star = "star";
    private static final String size = "size";
    private static final String histories = "histories";
    private static final String error_code = "error_code";
    private static final String error_msg = "error_msg";
}
