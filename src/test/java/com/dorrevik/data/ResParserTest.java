/*
 * Checks how ResParser picks the result type from the keys of one JSON answer. A non-zero
 * error_code, or any error_msg, gives a bare ResTO. Order keys give OrderTO, and the messages,
 * goodgames and histories keys give list answers that drop entries which are not objects. Any
 * other answer gives a UserTO with percent-decoded strings.
 */
package com.dorrevik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrevik.to.GameTO;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.OrderTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResParserTest {

    /**
     * A new ResParser is built for every answer, so no parser state carries between the cases of
     * one test.
     */
    private static ResTO parse(String json) throws Exception {
        return new ResParser().parseObject(new JSONObject(json));
    }

    @Test
    public void errorAnswersArePlainResTO() throws Exception {
        // error_code 5 wins over order_no: the answer is a bare ResTO, not an OrderTO, and
        // errorMsg stays null.
        ResTO coded = parse("{\"error_code\":5,\"order_no\":\"A1\"}");
        assertEquals(ResTO.class, coded.getClass());
        assertEquals(5, coded.errorCode);
        assertNull(coded.errorMsg);
        // error_msg alone also marks an error, even beside a user key such as mid; errorCode then
        // defaults to -1.
        ResTO message = parse("{\"error_msg\":\"bad sign\",\"mid\":3}");
        assertEquals(ResTO.class, message.getClass());
        assertEquals(-1, message.errorCode);
        assertEquals("bad sign", message.errorMsg);
        // An error_code of 0 is not an error, so the answer falls through to the user branch.
        assertTrue(parse("{\"error_code\":0}") instanceof UserTO);
    }

    @Test
    public void orderAnswers() throws Exception {
        // order_no is checked before the messages list key, so the empty list does not make this a
        // list answer. The result key is spelled pay_reuslt. A flag is true only for the value 1,
        // so NEED_PAY_PASSWORD 2 gives false.
        OrderTO order = (OrderTO) parse("{\"order_no\":\"A1\",\"pay_reuslt\":\"paid\",\"HAVE_UNPAY_ORDER\":1,"
                + "\"NEED_PAY_PASSWORD\":2,\"messages\":[]}");
        assertEquals("A1", order.orderNo);
        assertEquals("paid", order.payResult);
        assertTrue(order.haveUnpayOrder);
        assertFalse(order.havePayPassword);
        // walletMoney alone also selects OrderTO; order_no stays null and an absent
        // HAVE_UNPAY_ORDER reads as false.
        OrderTO wallet = (OrderTO) parse("{\"walletMoney\":30,\"NEED_PAY_PASSWORD\":1}");
        assertEquals(30, wallet.walletMoney);
        assertNull(wallet.orderNo);
        assertFalse(wallet.haveUnpayOrder);
        assertTrue(wallet.havePayPassword);
    }

    @Test
    public void listAnswersSkipEntriesThatAreNotObjects() throws Exception {
        // The entries 3 and "x" are skipped, leaving one MsgTO, and its absent createdAvatar
        // becomes the empty string rather than null.
        ResTO messages = parse("{\"messages\":[3,{\"content\":\"hi\",\"createdDate\":\"today\"},\"x\"]}");
        assertTrue(messages.isList());
        List<ResTO> msgs = messages.getList();
        assertEquals(1, msgs.size());
        assertEquals("hi", ((MsgTO) msgs.get(0)).content);
        assertEquals("today", ((MsgTO) msgs.get(0)).createdDate);
        assertEquals("", ((MsgTO) msgs.get(0)).createdAvatar);

        // The boolean entry is dropped, leaving one GameTO.
        List<ResTO> games = parse("{\"goodgames\":[{\"gameName\":\"Go\",\"star\":\"5\"},true]}").getList();
        assertEquals(1, games.size());
        assertEquals("Go", ((GameTO) games.get(0)).gameName);
        assertEquals("5", ((GameTO) games.get(0)).star);

        // histories entries are read with camelCase keys (orderNo, walletMoney), unlike the
        // snake_case keys of a single order answer. The nested array is dropped and the absent
        // appName is empty.
        List<ResTO> histories = parse("{\"histories\":[[1],{\"orderNo\":\"H1\",\"walletMoney\":4}]}").getList();
        assertEquals(1, histories.size());
        assertEquals("H1", ((OrderTO) histories.get(0)).orderNo);
        assertEquals(4, ((OrderTO) histories.get(0)).walletMoney);
        assertEquals("", ((OrderTO) histories.get(0)).appName);
    }

    @Test
    public void userAnswers() throws Exception {
        // memberId wins over mid (7, not 3). username, nickname and pwd_question are
        // percent-decoded, so %20 becomes a space and %3F a question mark. bind_mobile 1 gives
        // true, an absent level gives -1 and an absent created_date gives 0.
        UserTO user = (UserTO) parse("{\"memberId\":7,\"mid\":3,\"username\":\"li%20lei\",\"nickname\":\"%E9%9B%B7\","
                + "\"pwd_question\":\"who%3F\",\"bind_mobile\":1,\"token\":\"t-1\"}");
        assertEquals(7, user.mid);
        assertEquals("li lei", user.userName);
        assertEquals("雷", user.nickName);
        assertEquals("who?", user.question);
        assertTrue(user.isBindMobile);
        assertEquals("t-1", user.token);
        assertEquals(-1, user.level);
        assertEquals(0, user.createdDate);

        // Without memberId, mid is used. member_pwd_question wins over pwd_question, and an
        // explicit level of 0 is kept instead of being replaced by -1.
        UserTO byMid = (UserTO) parse("{\"mid\":3,\"member_pwd_question\":\"a%20b\",\"pwd_question\":\"c\","
                + "\"level\":0,\"created_date\":99}");
        assertEquals(3, byMid.mid);
        assertEquals("a b", byMid.question);
        assertEquals(0, byMid.level);
        assertEquals(99, byMid.createdDate);
    }
}
