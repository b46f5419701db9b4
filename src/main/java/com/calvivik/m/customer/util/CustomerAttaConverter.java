package com.calvivik.m.customer.util;

import com.calvivik.m.customer.entity.CustomerAtta;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.customer.model.CustomerModelDetail;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.entity.EntityCustomerAttachment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Turns customers from the server or the local store into the forms the screens use.
 */
public class CustomerAttaConverter {

    /** List rows; a customer without a letter sorts under '#'. */
    public static List<CustomerModelNew> toCustomerModelList(List<CustomerSimple> customers) {
        List<CustomerModelNew> models = new ArrayList<>();
        for (CustomerSimple customer : customers) {
            CustomerModelNew model = new CustomerModelNew();
            model.customerUuid = customer.customerId;
            model.name = customer.name;
            model.avatarUrl = customer.portraitPath;
            model.sex = customer.sex;
            model.tag = customer.tag;
            model.sortKeyChar = customer.sortKeyChar == null || customer.sortKeyChar.isEmpty() ? "#" : customer.sortKeyChar;
            models.add(model);
        }
        return models;
    }

    /** The customers by their letter ('#' first, as in the A–Z bar), then by name. */
    public static List<CustomerSimple> sortCustomers(List<CustomerSimple> customers) {
        List<CustomerSimple> sorted = new ArrayList<>(customers);
        sorted.sort(Comparator.comparing(CustomerSimple::getSortKeyChar).thenComparing(c -> c.name));
        return sorted;
    }

    public static Customer toCustomer(CustomerDetail detail) {
        Customer customer = new Customer();
        customer.setUuid(detail.getCustomerId());
        customer.setName(detail.getName());
        customer.setNamePrefix(detail.getNamePrefix());
        customer.setSex(detail.getSex());
        customer.setPortraitPath(detail.getPortraitPath());
        customer.setBirthday(detail.getBirthday());
        return customer;
    }

    /** Statistics rows of the given type; none for a null list. */
    public static List<CustomerModelDetail> toCustomerModels(List<Customer> customers, int type) {
        List<CustomerModelDetail> models = new ArrayList<>();
        if (customers != null) {
            for (Customer customer : customers) {
                CustomerModelDetail model = new CustomerModelDetail();
                model.customerUuid = customer.getUuid();
                model.name = customer.getName();
                model.avatarUrl = customer.getPortraitPath();
                model.time = customer.getLastActiveTime2() == null ? 0 : customer.getLastActiveTime2();
                model.type = type;
                models.add(model);
            }
        }
        return models;
    }

    /** The attachment as the server takes it; the customer id is set by the caller when missing. */
    public static CustomerAtta toCustomerAtta(EntityCustomerAttachment entity) {
        CustomerAtta atta = new CustomerAtta();
        atta.setCustomerId(entity.customerUUId);
        atta.setPath(entity.path);
        atta.setFileName(entity.fileName);
        atta.setFileType(entity.fileType);
        atta.setContent(entity.content);
        atta.setRemark(entity.remark);
        return atta;
    }

    /** The server's attachments as the list shows them; none for a null list. */
    public static List<EntityCustomerAttachment> toEntities(List<CustomerAtta> attas) {
        List<EntityCustomerAttachment> entities = new ArrayList<>();
        if (attas != null) {
            for (CustomerAtta atta : attas) {
                EntityCustomerAttachment entity = new EntityCustomerAttachment();
                entity.uuid = atta.getAttachmentId();
                entity.customerUUId = atta.getCustomerId();
                entity.path = atta.getPath();
                entity.fileName = atta.getFileName();
                entity.fileType = atta.getFileType();
                entity.content = atta.getContent();
                entity.remark = atta.getRemark();
                entities.add(entity);
            }
        }
        return entities;
    }
}
